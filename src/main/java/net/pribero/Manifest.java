/*
 * Exposes a custom permission name as a constant for use in code.
 */
package net.pribero;

public final class Manifest {
    public static final class permission {
        public static final String push = "cn.bmob.permission.push";
    }
}
