/*
 * Keeps UI state objects keyed by an int index through a lazily created singleton. The map is
 * static, so every caller shares one store no matter which instance it goes through.
 */
package me.zalverel.utils;

import java.util.HashMap;

public class SaveState
{
    //单例，按索引保存界面状态
    public static final int INFO_INDEX = 0;
    /**
     * Saving to an index that is already used replaces the earlier object, and get returns null
     * for an index that was never saved.
     */
    private static HashMap<Integer, Object> states = new HashMap<Integer, Object>();

    private SaveState(){}

    private static SaveState instance;

    public static synchronized SaveState getInstance()
    {
        if (instance == null)
        {
            instance = new SaveState();
        }
        return  instance;
    }

    public void save(int index, Object obj)
    {
        states.put(index, obj);
    }

    public Object get(int index)
    {
        return states.get(index);
    }
}
