/*
 * Holds one command's name, permission and argument bounds. Building a subclass registers it in
 * XChat.commands and sets a CmdExecutor on the Bukkit command of that name.
 */
package me.m0dex.xchat.commands;

import me.m0dex.xchat.XChat;

import org.bukkit.command.CommandSender;

public abstract class CommandModule {
	public String cmdName;
	public String perm;
	public int minArgs;
	public int maxArgs;
	
	public CommandModule(String _cmdName, String _perm, int _minArgs, int _maxArgs) {
		cmdName = _cmdName;
		perm = _perm;
		minArgs = _minArgs;
		// -1 means no limit and becomes 99, so XMuteCommand's (1, -1) accepts 1 to 99 arguments.
		if(_maxArgs == -1) {
			maxArgs = 99;
		}else {
			maxArgs = _maxArgs;
		}
		
		XChat.commands.put(cmdName, this);
		XChat.getInstance().getCommand(cmdName).setExecutor(new CmdExecutor());
	}
	
	public abstract void run(CommandSender sender, String[] args);
	
}
