/*
 * Finds, at runtime, the classes in the app's dex file that implement a given interface.
 * getClassNames lists every dex entry whose name starts with the interface's package name,
 * loadClasses turns those names into Class objects, and getImplementations keeps the ones
 * assignable to the interface other than the interface itself.
 */
package com.zensator.common.util;

import android.content.Context;

import dalvik.system.DexFile;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ClassFinder {

    public static List<Class> getImplementations(Context context, Class superCase) {
        List<Class> cls = new ArrayList<>();
        // A class argument is rejected with an empty list rather than an exception.
        if (!superCase.isInterface()) {
            return cls;
        }

        // The match is a plain prefix, so subpackages are included, and so is a sibling package
        // whose name extends the prefix: com.a.b also matches com.a.bc.
        String packageName = superCase.getPackage().getName();
        try {
            List<Class> found = loadClasses(context, packageName);
            for (int i = 0; i < found.size(); i++) {
                if (superCase.isAssignableFrom(found.get(i))) {
                    if (!superCase.equals(found.get(i))) {
                        cls.add(found.get(i));
                    }
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return cls;
    }

    private static List<Class> loadClasses(Context context, String packageName) throws ClassNotFoundException, IOException {
        List<String> result = getClassNames(context, packageName);
        List<Class> clazzs = new ArrayList<>();
        for (String name : result) {
            try {
                // Names that fail to load are skipped, so the result can be shorter than the name
                // list.
                clazzs.add(Class.forName(name));
            } catch (Exception e) {
            }
        }
        return clazzs;
    }


    public static List<String> getClassNames(Context context, String packageName) throws IOException {
        // Only classes in the file at getPackageCodePath are listed.
        DexFile dexfile = new DexFile(context.getPackageCodePath());
        Enumeration<String> entries = dexfile.entries();
        List<String> result = new ArrayList<>();
        while (entries.hasMoreElements()) {
            String name = entries.nextElement();
            if (name.startsWith(packageName))
                result.add(name);
        }
        // The dex file is closed only after all its entries have been read.
        dexfile.close();
        return result;
    }
}
