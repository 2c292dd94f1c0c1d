// Stand-in for Minecraft's blocks (the host program), not the game's code.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.Property;

public class DoorBlock {
    /** facing */
    public static final Property<Direction> f_52726_ = new Property<>("facing");
    /** half */
    public static final Property<DoubleBlockHalf> f_52730_ = new Property<>("half");
    /** hinge */
    public static final Property<DoorHingeSide> f_52728_ = new Property<>("hinge");
}
