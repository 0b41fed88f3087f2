// Stand-in for the ETL model framework: IForeignKey.
package com.ralnoro.etl.models.data;

public interface IForeignKey extends IKey
{
    IKey getPartnerKey();
    void setPartnerKey(IKey key);
    IKey loadPartnerKeyFromOMR() throws java.rmi.RemoteException;
    IColumn getKeyColumn(IColumn partnerColumn);
    IColumn getPartnerKeyColumn(IColumn column);
    void replaceKeyColumn(IColumn oldColumn, IColumn newColumn);
}
