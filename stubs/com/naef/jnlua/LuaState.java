// Corona host stand-in (an engine, not rebuilt): what plugin.cas calls.
// A plain stack of Java values: nil is null, a table a Map, a function a JavaFunction.
package com.naef.jnlua;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LuaState {
    private final List<Object> stack = new ArrayList<>();

    /** 1 is the bottom, -1 the top. */
    private int absolute(int index) {
        return index < 0 ? stack.size() + index : index - 1;
    }

    private Object get(int index) {
        int i = absolute(index);
        return i >= 0 && i < stack.size() ? stack.get(i) : null;
    }

    public boolean isNoneOrNil(int index) {
        return get(index) == null;
    }

    /**
     * A number gives null here, unlike JNLua, whose toString converts a number to a string as Lua
     * does.
     */
    public String toString(int index) {
        return get(index) instanceof String ? (String) get(index) : null;
    }

    public int toInteger(int index) {
        return get(index) instanceof Number ? ((Number) get(index)).intValue() : 0;
    }

    public boolean toBoolean(int index) {
        return get(index) != null && !Boolean.FALSE.equals(get(index));
    }

    public <T> T toJavaObject(int index, Class<T> type) {
        return type.cast(get(index));
    }

    public void pushJavaObject(Object value) {
        stack.add(value);
    }

    public void newTable() {
        stack.add(new HashMap<String, Object>());
    }

    @SuppressWarnings("unchecked")
    public void getField(int index, String key) {
        stack.add(((Map<String, Object>) get(index)).get(key));
    }

    @SuppressWarnings("unchecked")
    public void setField(int index, String key) {
        Map<String, Object> table = (Map<String, Object>) get(index);
        table.put(key, stack.remove(stack.size() - 1));
    }

    public void insert(int index) {
        stack.add(absolute(index), stack.remove(stack.size() - 1));
    }

    public void register(String moduleName, NamedJavaFunction[] functions) {
        Map<String, Object> module = new HashMap<>();
        for (NamedJavaFunction function : functions) {
            module.put(function.getName(), function);
        }
        stack.add(module);
    }

    /** Calls the function below the arguments on a stack of its own. */
    public void call(int nargs, int nresults) {
        LuaState frame = new LuaState();
        List<Object> args = stack.subList(stack.size() - nargs, stack.size());
        frame.stack.addAll(args);
        args.clear();
        int returned = ((JavaFunction) stack.remove(stack.size() - 1)).invoke(frame);
        for (int i = 0; i < nresults; i++) {
            stack.add(i < returned ? frame.get(i - returned) : null);
        }
    }
}
