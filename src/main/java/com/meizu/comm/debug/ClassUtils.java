/*
 * Reports whether a class name can be loaded in the running process.
 */
package com.meizu.comm.debug;

final public class ClassUtils {

    public static boolean classExists(String className) {
        boolean exists = true;
        try {
            // A trailing ".class" is removed first, so "com.x.Foo.class" is looked up as
            // "com.x.Foo".
            if (className.endsWith(".class")) {
                className = className.substring(0, className.length() - ".class".length());
            }
            Class.forName(className);
        } catch (Throwable e) {
            e.printStackTrace();
            try {
                ClassLoader cl = ClassUtils.class.getClassLoader();
                if (cl != null) {
                    cl.loadClass(className);
                }
            } catch (ClassNotFoundException e1) {
                e1.printStackTrace();
            }
            // When loading fails the answer is false, except that names ending in BuildConfig
            // still count as present.
            if (className.endsWith(".BuildConfig") || className.endsWith(".BuildConfig.class")) {
                exists = true;
            } else {
                exists = false;
            }
        }
        return exists;
    }
}
