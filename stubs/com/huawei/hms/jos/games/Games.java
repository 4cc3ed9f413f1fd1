// Stand-in for Huawei's game service: float window and the signed-in player (not rebuilt).
package com.huawei.hms.jos.games;

import android.app.Activity;
import com.huawei.hms.common.Task;
import com.huawei.hms.support.account.AccountAuthManager;
import java.util.UUID;

public class Games {
    public static class BuoyClient {
        public boolean shown;

        public void showFloatWindow() { shown = true; }

        public void hideFloatWindow() { shown = false; }
    }

    public static class Player {
        public final String openId;
        public final String accessToken;

        Player(String openId, String accessToken) {
            this.openId = openId;
            this.accessToken = accessToken;
        }
    }

    public static class PlayersClient {
        public Task<Player> getGamePlayer(boolean isRequirePlayerInfo) {
            String id = AccountAuthManager.signedInId;
            // The token is a fresh random UUID and the player-info flag is ignored; no server is
            // asked.
            return id == null ? Task.fail(2, "not signed in") : Task.ok(new Player(id, UUID.randomUUID().toString()));
        }
    }

    /** One float window per process. */
    public static final BuoyClient buoy = new BuoyClient();

    public static BuoyClient getBuoyClient(Activity activity) { return buoy; }

    public static PlayersClient getPlayersClient(Activity activity) { return new PlayersClient(); }
}
