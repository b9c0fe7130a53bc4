package app.compat;

import java.lang.reflect.Method;

/** Methods looked up once by reflection: the three-argument variant and the two-argument one. */
public final class ReflectCache {
    public static Method threeArgMethod;
    public static Method twoArgMethod;
}
