package com.ralnoro.wadmin.transforms.sql;

import com.ralnoro.codegen.CodegenRequest;
import com.ralnoro.metadata.remote.ClassifierMap;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.wadmin.transforms.sql.model.SQLModel;

import java.rmi.RemoteException;

/**
 * Code generation of the SQL transform: writes the proc sql step of the query model (or its
 * user-written code, or a comment when the step is inactive) into the codegen request.
 */
public class SQLCodegen
{
    /**
     * @param bCodeGenSelf true when the code is generated for this step alone (the SQL tab), so
     *        parameter defaults and name options are written first and no exceptions are thrown
     */
    public static void generateCode(CodegenRequest cgReq, ClassifierMap classifierMap,
                                    SQLModel model, boolean bCodeGenSelf)
        throws MdException, RemoteException
    {
        // The map is compared by identity and set only when another one is passed.
        if (model.getClassifierMap() != classifierMap)
            model.setClassifierMap(classifierMap);
        // The request must be set before genSQL, which writes into it.
        model.setCodegenRequest(cgReq);
        model.genSQL(bCodeGenSelf);
    }
}
