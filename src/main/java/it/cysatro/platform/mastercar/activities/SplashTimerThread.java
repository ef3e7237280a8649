/*
 * Ticks splash time every 100 ms on a background thread, then hands off to MainActivity.
 */
package it.cysatro.platform.mastercar.activities;

import android.content.Intent;

import it.cysatro.platform.mastercar.MainActivity;

final class SplashTimerThread extends Thread {

  private final Splash_t1 activity;

  SplashTimerThread(Splash_t1 paramSplash_t1) {
    this.activity = paramSplash_t1;
  }

  public final void run() {
    try {
      while (this.activity.running) {
        if (this.activity.elapsedTime >= this.activity.splashDuration)
          return;
        if (!this.activity.paused) {
          // Paused ticks sleep without adding time, so pauses lengthen the splash; a 3000 ms
          // duration needs 30 unpaused ticks.
          this.activity.elapsedTime = this.activity.elapsedTime + 100L;
        }
        sleep(100L);
      }
    } catch (Exception localException) {
    } finally {
      // Runs in finally, so the handoff also follows running turning false or an exception; a null
      // section defaults to shops.
      Intent localIntent = new Intent(this.activity, MainActivity.class);
      if (this.activity.section != null) {
        localIntent.putExtra("section", this.activity.section);
      } else {
        localIntent.putExtra("section", "shops");
      }
      this.activity.startActivity(localIntent);
      this.activity.finish();
    }
  }
}
