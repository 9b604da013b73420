// Stand-in for the game's KeyMapping (the game can't be had here): a key whose held state the host sets.
package net.minecraft.client;

public class KeyMapping {
    private boolean down;

    /** isDown. */
    public boolean m_90857_() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
