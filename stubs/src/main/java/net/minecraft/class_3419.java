// Stand-in for Minecraft's SoundCategory (class_3419): not the game's code.
package net.minecraft;

public enum class_3419 {
    field_15245("blocks"),
    field_15246("voice"),
    field_15247("records"),
    field_15248("players"),
    field_15250("master"),
    field_15251("hostile"),
    field_15252("weather"),
    field_15253("music"),
    field_15254("neutral"),
    field_15256("ambient");

    private final String name;

    class_3419(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
