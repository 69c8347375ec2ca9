// Stand-in for the HMS entity of the player's role, saved with savePlayerInfo.
package com.huawei.hms.support.api.entity.game;

public class GamePlayerInfo {
	public String area;
	public String rank;
	public String role;
	public String sociaty;
}
