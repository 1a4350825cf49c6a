package com.renbenix.mainaplication.inf;

import com.renbenix.mainaplication.blackmagic.Operate;
import com.renbenix.mainaplication.inf.model.EventType;

import java.util.List;

public interface IEventTrigger {
    List<EventType> getEventTypes();

    /**
     * Info about the given event type is delivered to back.
     */
    void requestInfo(String type, onInfoBack back);

    /**
     * The trigger's arguments arrive as one string; listeners are set per type string.
     */
    @Operate(expression = "被触发")
    void onTrigger(String args);
}
