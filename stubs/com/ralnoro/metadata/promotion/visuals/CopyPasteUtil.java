// Stand-in for the metadata server and model: CopyPasteUtil, copying logical objects and pasting copies of them into a folder.
package com.ralnoro.metadata.promotion.visuals;

import com.ralnoro.metadata.logical.FolderInterface;
import com.ralnoro.metadata.logical.LogicalObjectInterface;
import com.ralnoro.metadata.logical.LogicalTypeException;
import com.ralnoro.metadata.logical.TypeInterface;
import com.ralnoro.metadata.remote.CMetadata;
import com.ralnoro.metadata.remote.MdException;
import com.ralnoro.metadata.remote.MdRepository;
import com.ralnoro.metadata.remote.OMIUtil;
import com.ralnoro.metadata.remote.Root;
import com.ralnoro.metadata.remote.Tree;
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

    /**
     * Puts a copy of each copied object of the given types in the folder: the copy keeps the
     * original's attributes, and has copies of its parts and, for a folder, of its subfolders and members.
     */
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
            List<CMetadata> originals = new ArrayList<>();
            MdRepository.collect(item.getRoot(), originals);
            Map<CMetadata, CMetadata> copies = new LinkedHashMap<>();
            for (CMetadata original : originals) {
                copies.put(original, MdRepository.get().create(MdObjectImpl.of(original).getCMetadataType(), null, store));
            }
            for (Map.Entry<CMetadata, CMetadata> c : copies.entrySet()) {
                OMIUtil.fill(c.getKey(), c.getValue(), copies, false);
                MdObjectImpl.of(c.getValue()).setNew(false);
            }
            // the copy stands in the folder alone, not where the original stands
            CMetadata copy = copies.get(item.getRoot());
            copy.mdList("Trees").clear();
            copy.mdList("SoftwareComponents").clear();
            if (copy instanceof Tree) {
                copy.mdSet("ParentTree", target);
            } else {
                target.mdList("Members").add(copy);
            }
            s_pasted.put(MdRepository.idOf(copy), MdObjectImpl.of(copy).getCMetadataType());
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
