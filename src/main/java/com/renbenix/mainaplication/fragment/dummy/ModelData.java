/*
 * Builds a ModelData from a JSON model record, copying name, id and download_count and choosing
 * one signal from its operations array. fromJson returns null when operations is empty or any
 * required key is missing or of the wrong type.
 */
package com.renbenix.mainaplication.fragment.dummy;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ModelData {
    public String name;
    public int id;
    public int downloadCount;
    public String signal;
    private ModelData(){

    }
    public static ModelData fromJson(JSONObject jsonObject){
        ModelData modelData=new ModelData();
        try {
            modelData.name=jsonObject.getString("name");
            modelData.id=jsonObject.getInt("id");
            modelData.downloadCount=jsonObject.getInt("download_count");
            JSONArray array=jsonObject.getJSONArray("operations");
            // With no operations there is no signal to use, so the record is dropped.
            if (array.length()==0){
                return null;
            }
            // A single operation supplies the signal whatever its name is.
            if (array.length()==1){
                modelData.signal=array.getJSONObject(0).getString("signal");
            }
            if (array.length()>1){
                // earlier keys take precedence: on a match only the keys before it remain
                String signalkeys="COMMAND_HF_OPEN_CT" +
                        "|COMMAND_HF_OPEN_REFRIGERATION_AC" +
                        "|COMMAND_HF_OPEN_HEATING_AC";
                for (int i=0;i<array.length();i++){
                    String command=array.getJSONObject(i).getString("name");
                    if (signalkeys.contains(command)){
                        // contains is a substring test. E.g. a match on
                        // COMMAND_HF_OPEN_REFRIGERATION_AC cuts the keys to "COMMAND_HF_OPEN_CT|",
                        // so a later heating key no longer matches but CT still does.
                        signalkeys=signalkeys.substring(0,signalkeys.indexOf(command));
                        modelData.signal=array.getJSONObject(i).getString("signal");
                    };
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return modelData;
    }
}
