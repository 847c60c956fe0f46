package com.dradelio.raapi;

import java.io.Serializable;
import java.util.Objects;

/**
 * The colour parts of a channel's level in a scene: a colour (0xRRGGBB) and a colour
 * temperature (Kelvin), each null when the scene does not set it.
 */
public class LevelInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer color;
    private Integer kelvin;

    public Integer getColor() {
        return color;
    }

    public void setColor(Integer color) {
        this.color = color;
    }

    public Integer getKelvin() {
        return kelvin;
    }

    public void setKelvin(Integer kelvin) {
        this.kelvin = kelvin;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof LevelInfo)) {
            return false;
        }
        LevelInfo other = (LevelInfo) o;
        return Objects.equals(color, other.color) && Objects.equals(kelvin, other.kelvin);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, kelvin);
    }
}
