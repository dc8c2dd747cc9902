package com.huawei.hms.jos.games.player;

/**
 * Stand-in for an HMS games player.
 */
public class Player {
    private final String playerId;
    private final String openId;
    private final String unionId;
    private final String displayName;
    private final String accessToken;
    private final int level;
    private final String playerSign;
    private final String openIdSign;
    private final String signTs;

    public Player(String playerId, String openId, String unionId, String displayName, String accessToken,
                  int level, String playerSign, String openIdSign, String signTs) {
        this.playerId = playerId;
        this.openId = openId;
        this.unionId = unionId;
        this.displayName = displayName;
        this.accessToken = accessToken;
        this.level = level;
        this.playerSign = playerSign;
        this.openIdSign = openIdSign;
        this.signTs = signTs;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public int getLevel() {
        return level;
    }

    public String getPlayerSign() {
        return playerSign;
    }

    public String getOpenIdSign() {
        return openIdSign;
    }

    public String getSignTs() {
        return signTs;
    }
}
