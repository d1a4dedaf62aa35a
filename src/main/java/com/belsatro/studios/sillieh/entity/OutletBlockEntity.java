/*
 * Block entity for an outlet that may hold the position of a linked cable. On load it adds itself
 * to one of two static collections in PowerCableEvents, OUTLETS on a ServerLevel and
 * CLIENT_OUTLETS otherwise, and it removes itself from both when removed. The link is saved as
 * three ints, and the same tag feeds the client update tag and packet.
 */
package com.belsatro.studios.sillieh.entity;

import com.belsatro.studios.sillieh.gameplay.PowerCableEvents;
import com.belsatro.studios.sillieh.registry.BlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class OutletBlockEntity extends BlockEntity {
    /**
     * Null means no link; the field is public, so it can be changed without going through this
     * class.
     */
    public BlockPos cable;
    public OutletBlockEntity(BlockPos pos, BlockState blockState) {
        super(BlockEntities.OUTLET.get(), pos, blockState);
    }

    @Override
    public void onLoad() {
        super.onLoad();

        if (m_58904_() instanceof ServerLevel)
            PowerCableEvents.OUTLETS.add(this);
        else
            PowerCableEvents.CLIENT_OUTLETS.add(this);
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
        PowerCableEvents.OUTLETS.remove(this);
        // Removing from both collections covers either side without checking which one this
        // instance joined.
        PowerCableEvents.CLIENT_OUTLETS.remove(this);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Linked is written, but loading decides the link from CableX alone.
        tag.m_128379_("Linked", cable != null);
        if (cable != null) {
            tag.m_128405_("CableX", cable.m_123341_());
            tag.m_128405_("CableY", cable.m_123342_());
            tag.m_128405_("CableZ", cable.m_123343_());
        }
    }

    @Override
    public CompoundTag m_5995_() {
        CompoundTag tag = new CompoundTag();
        // Reuses the save logic so clients receive the same Linked and coordinate keys.
        m_183515_(tag);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> m_58483_() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // If CableX is absent the link is reset to null, so an update without coordinates unlinks
        // the outlet.
        cable = tag.m_128441_("CableX") ? new BlockPos(tag.m_128451_("CableX"), tag.m_128451_("CableY"), tag.m_128451_("CableZ")) : null;
    }
}
