package com.renbenix.mainaplication.view;

/**
 * Item values exposing a title and a subtitle
 */
public interface IValues2 {

    /**
     * Get the values----title
     */
    public String getTitle();

    /**
     * Get the values-----Subtitle
     */
    public String getSubtitle();

}
