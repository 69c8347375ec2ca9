// Stand-in for the HMS entity of the signed-in player.
package com.huawei.hms.support.api.entity.game;

public class GameUserData {
	private Integer isAuth;
	private String playerId;
	private String displayName;
	private String gameAuthSign;
	private String ts;
	private Integer playerLevel;

	public GameUserData(Integer isAuth, String playerId, String displayName, String gameAuthSign, String ts,
			Integer playerLevel) {
		this.isAuth = isAuth;
		this.playerId = playerId;
		this.displayName = displayName;
		this.gameAuthSign = gameAuthSign;
		this.ts = ts;
		this.playerLevel = playerLevel;
	}

	public Integer getIsAuth() {
		return isAuth;
	}

	public String getPlayerId() {
		return playerId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getGameAuthSign() {
		return gameAuthSign;
	}

	public String getTs() {
		return ts;
	}

	public Integer getPlayerLevel() {
		return playerLevel;
	}
}
