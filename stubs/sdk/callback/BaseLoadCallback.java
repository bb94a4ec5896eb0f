// Stand-in for the AdMob SDK's base ad-load callback (the SDK is not served here).
package callback;

public abstract class BaseLoadCallback {
}
