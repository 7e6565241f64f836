/*
 * Holds one level's id for the level list; an id of -1 marks it locked.
 */
package com.weltazo.fruitslink.common;

public class LevelInfo
{
    private int levelId;
    private boolean unlocked = true;

    public int getLevelId() { return this.levelId; }


    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }
}
