// Stand-in for the Reflection library: constructs objects, runs methods and reads static fields by name.
package anywheresoftware.b4a.agraham.reflection;

public class Reflection {
    public Object Target;

    private static Class<?>[] types(String[] names) throws ClassNotFoundException {
        Class<?>[] types = new Class<?>[names.length];
        for (int i = 0; i < names.length; i++)
            types[i] = names[i].equals("java.lang.int") ? int.class : Class.forName(names[i]);
        return types;
    }

    public Object CreateObject2(String className, Object[] args, String[] argTypes) throws Exception {
        return Class.forName(className).getConstructor(types(argTypes)).newInstance(args);
    }

    public Object RunMethod(String method) throws Exception {
        return RunMethod4(method, new Object[0], new String[0]);
    }

    public Object RunMethod4(String method, Object[] args, String[] argTypes) throws Exception {
        return Target.getClass().getMethod(method, types(argTypes)).invoke(Target, args);
    }

    public Object GetStaticField(String className, String field) throws Exception {
        return Class.forName(className).getField(field).get(null);
    }
}
