/*
 * Lets a player with xchat.splitchat.global toggle the spy flag in their PlayerCache, which is
 * stored per UUID in playerData, so they see all chats.
 */
package me.m0dex.xchat.commands;

import me.m0dex.xchat.XChat;
import me.m0dex.xchat.utils.Common;
import me.m0dex.xchat.utils.Lang;
import me.m0dex.xchat.utils.PlayerCache;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class SpyCommand extends CommandModule {
	XChat instance = XChat.getInstance();
	
	public SpyCommand() {
		super("spy", "xchat.splitchat.global", 0, 0);
	}
	
	@Override
	public void run(CommandSender sender, String[] args) {
		
		// The toggle is only offered while split chat is on; otherwise the sender is told it is
		// disabled.
		if(instance.splitChatEnabled) {
			if(!(sender instanceof Player)) {
				Common.tell(sender, Lang.NOT_A_CONSOLE_COMMAND);
				return;
			}
			
			// The cache is looked up by the player's UUID in the shared playerData map.
			PlayerCache senderCache = instance.playerData.get(((Player) sender).getUniqueId());
			// Each use flips the flag and reports the new state.
			if(!senderCache.hasSpyEnabled()) {
				senderCache.setSpyEnabled(true);
				Common.tell(sender, Lang.SPY_ENABLED);
			}else {
				senderCache.setSpyEnabled(false);
				Common.tell(sender, Lang.SPY_DISABLED);
			}
			
		}else {
			Common.tell(sender, Lang.SPLITCHAT_NOT_ENABLED);
		}
		
	}
	
}
