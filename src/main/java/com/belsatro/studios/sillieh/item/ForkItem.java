package com.belsatro.studios.sillieh.item;

import net.minecraft.world.item.Item;

/**
 * A plain fork with no behaviour of its own: OutletBlock shocks a player who uses one on an outlet,
 * and PowerCableEvents counts the forks held while the shock lasts.
 */
public class ForkItem extends Item {
    public ForkItem(Properties props) { super(props); }
}
