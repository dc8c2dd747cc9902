package com.huawei.hms.jos.games;

import android.util.Base64;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.support.account.AccountAuthManager;
import com.huawei.hms.support.account.result.AuthAccount;
import com.huawei.hms.support.api.client.Status;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Stand-in for HMS games' player client: the player is the signed-in account's; without one,
 * both calls fail (7018). The signs are SHA-256 digests in Base64.
 */
public class PlayersClient {
    public Task<Player> getGamePlayer(boolean requirePlayerId) {
        TaskCompletionSource<Player> source = new TaskCompletionSource<>();
        AuthAccount account = AccountAuthManager.getAuthResult();
        if (account == null) {
            source.setException(new ApiException(new Status(7018, "not signed in")));
        } else {
            String playerId = "player" + account.getOpenId();
            String ts = String.valueOf(System.currentTimeMillis());
            // Level is fixed at 1 and both signs are unkeyed SHA-256 digests of id plus timestamp
            // here, while HMS games returns these from its server.
            source.setResult(new Player(playerId, account.getOpenId(), account.getUnionId(),
                    account.getDisplayName(), UUID.randomUUID().toString(), 1,
                    sign(playerId + ts), sign(account.getOpenId() + ts), ts));
        }
        return source.getTask();
    }

    public Task<PlayerExtraInfo> getPlayerExtraInfo(String transactionId) {
        TaskCompletionSource<PlayerExtraInfo> source = new TaskCompletionSource<>();
        AuthAccount account = AccountAuthManager.getAuthResult();
        if (account == null) {
            source.setException(new ApiException(new Status(7018, "not signed in")));
        } else {
            // Each signed-in player is reported here as real-name and adult with zero duration,
            // whatever the account.
            source.setResult(new PlayerExtraInfo(true, true, account.getOpenId(), 0));
        }
        return source.getTask();
    }

    private static String sign(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
