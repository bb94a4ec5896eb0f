/*
 * Abstract callback type for ad loads that adds nothing to BaseLoadCallback.
 */
package app.ads;

import callback.BaseLoadCallback;

public abstract class AdLoadCallback extends BaseLoadCallback
{
}
