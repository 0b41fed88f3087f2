// Stand-in for the ETL model framework: ModelObjects, makes a model object of an interface that has no class of its own; what a setter or add stores, the getter returns.
package com.ralnoro.etl.models.impl;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.ralnoro.etl.models.IModel;
import com.ralnoro.etl.models.IObject;
import com.ralnoro.etl.models.job.IExpression;

public final class ModelObjects
{
    private ModelObjects() {}

    /** A new object of the type with the id, kept in the model; BaseObject's members answer the common calls. */
    public static <T extends IObject> T create(Class<T> type, String sID, IModel model)
    {
        final BaseObject base = new BaseObject(sID, model);
        final Map<String, Object> attrs = new HashMap<String, Object>();
        final Map<String, ModelList> lists = new HashMap<String, ModelList>();
        final Object[] self = new Object[1];
        final String sPrefix = type.getSimpleName().substring(1);
        InvocationHandler handler = new InvocationHandler() {
            public Object invoke(Object proxy, Method m, Object[] args) throws Throwable
            {
                String s = m.getName();
                int n = args == null ? 0 : args.length;
                if (s.equals("equals") && n == 1) return proxy == args[0]; //$NON-NLS-1$
                if (s.equals("hashCode") && n == 0) return System.identityHashCode(proxy); //$NON-NLS-1$
                if (s.equals("getPublicType") && n == 0) return sPrefix; //$NON-NLS-1$
                try {
                    return BaseObject.class.getMethod(s, m.getParameterTypes()).invoke(base, args);
                }
                catch (NoSuchMethodException e) {
                    // not a common member: an attribute or a list below
                }
                Class r = m.getReturnType();
                if (s.equals("setText") && n == 2) { attrs.put("Text", args[0]); base.setChanged(true); return null; } //$NON-NLS-1$ //$NON-NLS-2$
                if (s.equals("getText") && n >= 2) return text("TextExpression", args); //$NON-NLS-1$ //$NON-NLS-2$
                if (s.startsWith("set") && n == 1) { attrs.put(s.substring(3), args[0]); base.setChanged(true); return null; } //$NON-NLS-1$
                if (n == 1 && (s.startsWith("add") || s.startsWith("remove") || s.startsWith("contains"))) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    String sKey = s.startsWith("add") ? s.substring(3) : s.startsWith("remove") ? s.substring(6) : s.substring(8); //$NON-NLS-1$ //$NON-NLS-2$
                    List list = list(sKey);
                    if (s.startsWith("contains")) return list.contains(args[0]); //$NON-NLS-1$
                    boolean b = s.startsWith("add") ? list.add(args[0]) : list.remove(args[0]); //$NON-NLS-1$
                    return r == boolean.class ? (Object) b : (r.isInstance(args[0]) ? args[0] : null);
                }
                if (n == 2 && s.startsWith("add") && args[0] instanceof Integer) { list(s.substring(3)).add((Integer) args[0], args[1]); return r.isPrimitive() ? defaultValue(r) : null; } //$NON-NLS-1$
                if (n == 0 && (s.startsWith("get") || s.startsWith("is"))) { //$NON-NLS-1$ //$NON-NLS-2$
                    String sKey = s.substring(s.startsWith("get") ? 3 : 2); //$NON-NLS-1$
                    if (List.class.isAssignableFrom(r)) return list(sKey);
                    if (r.isArray()) { List list = list(sKey); return list.toArray((Object[]) Array.newInstance(r.getComponentType(), list.size())); }
                    if (sKey.endsWith("Count") && r == int.class) return list(sKey.substring(0, sKey.length() - 5)).size(); //$NON-NLS-1$
                    Object v = attrs.containsKey(sKey) ? attrs.get(sKey) : attrs.get(sKey.startsWith("Using") ? "Use" + sKey.substring(5) : sKey); //$NON-NLS-1$ //$NON-NLS-2$
                    if (r.isPrimitive()) return v != null ? v : defaultValue(r);
                    return r.isInstance(v) ? v : null;
                }
                return r.isPrimitive() ? defaultValue(r) : null;
            }

            /** An expression's text: its text expression's, else its operands' around its operator, else the text set. */
            private Object text(String sKey, Object[] args) throws Exception
            {
                Object o = attrs.get(sKey);
                if (o instanceof IExpression) return ((IExpression) o).getText(args[0], (Boolean) args[1]);
                if (sKey.equals("TextExpression") && attrs.containsKey("Operator")) //$NON-NLS-1$ //$NON-NLS-2$
                    return text("LeftOperand", args) + " " + attrs.get("Operator") + " " + text("RightOperand", args); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
                return sKey.equals("TextExpression") ? attrs.get("Text") : ""; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            }

            private List list(String sKey)
            {
                sKey = singular(sKey.endsWith("AsList") ? sKey.substring(0, sKey.length() - 6) : sKey.endsWith("List") ? sKey.substring(0, sKey.length() - 4) : sKey); //$NON-NLS-1$ //$NON-NLS-2$
                ModelList list = lists.get(sKey);
                if (list == null) {
                    String s = sPrefix + ":" + sKey; //$NON-NLS-1$
                    list = new ModelList((IObject) self[0], new String[] { s + "Added", s + "Removed", s + "Moved" }, 0, null); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                    lists.put(sKey, list);
                }
                return list;
            }
        };
        T obj = type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, handler));
        self[0] = obj;
        if (model instanceof BaseModel) {
            ((BaseModel) model).removeObject(base);
            ((BaseModel) model).putObject(obj);
        }
        return obj;
    }

    static String singular(String s)
    {
        if (s.endsWith("ies")) return s.substring(0, s.length() - 3) + "y"; //$NON-NLS-1$ //$NON-NLS-2$
        if (s.endsWith("sses") || s.endsWith("xes")) return s.substring(0, s.length() - 2); //$NON-NLS-1$ //$NON-NLS-2$
        if (s.endsWith("s") && !s.endsWith("ss")) return s.substring(0, s.length() - 1); //$NON-NLS-1$ //$NON-NLS-2$
        return s;
    }

    static Object defaultValue(Class r)
    {
        if (r == boolean.class) return Boolean.FALSE;
        if (r == int.class) return 0;
        if (r == long.class) return 0L;
        if (r == double.class) return 0.0;
        if (r == float.class) return 0f;
        if (r == short.class) return (short) 0;
        if (r == byte.class) return (byte) 0;
        if (r == char.class) return '\0';
        return null;
    }
}
