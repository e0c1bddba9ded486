/*
 * Event that carries a list index for music playback in the public position field.
 */
package com.dorrora.member.eventbus;

public class MusicePlayEvent
{
    public MusicePlayEvent(int listIndex) {
        this.position = listIndex;
    }
    public int position;
}
