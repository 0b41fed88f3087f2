// Stand-in for the metadata server and model: CopyPasteUtil, copying logical objects and pasting copies of them into a folder.
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.impl.MdObjectImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CopyPasteUtil {
    private static final List s_copyList = new ArrayList();
    private static final List<CopyListListener> s_listeners = new ArrayList<>();
    private static Map s_pasted = new LinkedHashMap();

    public static void addCopyListListener(CopyListListener l) {
        s_listeners.add(l);
    }

    public static void removeCopyListListener(CopyListListener l) {
        s_listeners.remove(l);
    }

    public static void copy(Object[] objects) {
        s_copyList.clear();
        s_copyList.addAll(Arrays.asList(objects));
        for (CopyListListener l : new ArrayList<>(s_listeners)) {
            l.copyListChanged();
        }
    }

    public static List getCopyList() {
        return new ArrayList(s_copyList);
    }

    public static boolean isPasteAllowed() {
        return !s_copyList.isEmpty();
    }

    public static void paste(FolderInterface folder, TypeInterface[] types) throws LogicalTypeException {
        paste(folder, types, null);
    }

    /** Puts a copy of each copied object of the given types in the folder; the copies keep the originals' attributes. */
    public static void paste(FolderInterface folder, TypeInterface[] types, String repositoryID) throws LogicalTypeException {
        s_pasted = new LinkedHashMap();
        List<String> allowed = new ArrayList<>();
        for (TypeInterface t : types) {
            allowed.add(t.getPublicType());
        }
        Root target = folder.getRoot();
        com.ralnoro.metadata.remote.MdObjectStore store = MdObjectImpl.of(target).getObjectStore();
        for (Object o : s_copyList) {
            LogicalObjectInterface item = (LogicalObjectInterface) o;
            if (!allowed.contains(item.getTypeInterface().getPublicType())) {
                continue;
            }
            MdObjectImpl original = MdObjectImpl.of(item.getRoot());
            CMetadata copy = MdRepository.get().create(original.getCMetadataType(), null, store);
            MdObjectImpl.of(copy).getAttrs().putAll(original.getAttrs());
            MdObjectImpl.of(copy).setNew(false);
            target.mdList("Members").add(copy);
            copy.mdList("Trees").add(target);
            s_pasted.put(MdRepository.idOf(copy), original.getCMetadataType());
        }
        try {
            MdRepository.get().save();
        } catch (MdException e) {
            throw new LogicalTypeException(e.getMessage(), e);
        }
    }

    public static void pasteSpecial(FolderInterface folder, TypeInterface[] types, String repositoryID) throws LogicalTypeException {
        paste(folder, types, repositoryID);
    }

    public static boolean objectsWerePasted() {
        return !s_pasted.isEmpty();
    }

    /** The pasted copies: the metadata type of each by its id, as the listeners of changed objects take them. */
    public static Map getObjectsPasted() {
        return s_pasted;
    }
}
