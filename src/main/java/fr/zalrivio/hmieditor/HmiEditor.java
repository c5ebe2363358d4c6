/*
 * Declares the mod entry class, which exposes the mod identifier and a shared logger.
 */
package fr.zalrivio.hmieditor;

import com.mojang.logging.LogUtils;

import net.neoforged.fml.common.Mod;

import org.slf4j.Logger;

@Mod(HmiEditor.MOD_ID)
public final class HmiEditor {
    public static final String MOD_ID = "hmieditor";
    public static final Logger LOGGER = LogUtils.getLogger();
}
