// Stand-in for an asset-using Flutter plugin that keeps the loader resolving asset keys.
package plugin;

import support.AssetLookup;

public class AssetPlugin {
    public final AssetLookup loader;

    public AssetPlugin(AssetLookup loader) {
        this.loader = loader;
    }
}
