/*
 * Holds channel lists grouped under channel names, keeping the names in insertion order in a list
 * beside a name-to-channels map, and is Serializable with a fixed version id.
 */
package com.renbenix.mainaplication.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class ChannelData implements Serializable {

    private static final long serialVersionUID = 1L;


    private final ArrayList<String> channelNames = new ArrayList<>();
    private final HashMap<String, ArrayList<String>> channelsByName = new HashMap<>();

    //get
    public ArrayList<String> getChannelNames(){
        return channelNames;
    }
    public ArrayList<String> getChannels(String channelName){
        // Returns null for a name that was never added.
        return channelsByName.get(channelName);
    }
    //set
    public void addChannel(String channelName, ArrayList<String> channels) {
        // Adding the same name twice lists it twice, but the map keeps only the later channels.
        channelNames.add(channelName);
        channelsByName.put(channelName, channels);
    }

}
