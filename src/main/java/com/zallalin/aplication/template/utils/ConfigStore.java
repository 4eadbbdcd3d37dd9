/*
 * Holds string settings in one shared key-value map reached through a lazily created singleton;
 * getValue returns null for any key never put, and putting an existing key replaces its value.
 */
package com.zallalin.aplication.template.utils;

import java.util.HashMap;

public class ConfigStore {

    HashMap<String,String> values = new HashMap<>();
    public static int version = 0;
    private static ConfigStore instance;

    public static ConfigStore getInstance(){
        if(instance==null){
            instance=new ConfigStore();
            return instance;
        }
        return instance;
    }

    private ConfigStore(){}
    /**
     * Returns false only if the map put throws; the exception is printed, not rethrown.
     */
    public boolean putValue(String title, String value){
        boolean success = true;
        try{

            values.put(title,value);

        }catch(Exception e){
            success=false;
            e.printStackTrace();
        }
        return success;
    }

    public String getValue(String key){
        return values.get(key);
    }
}
