// Stand-in for Flutter's FlutterLoader asset lookup (an asset's path inside the app's assets).
package support;

import java.io.File;

public class AssetLookup {
    public final String assetsDir;

    public AssetLookup(String assetsDir) {
        this.assetsDir = assetsDir;
    }

    public String lookupKeyForAsset(String asset) {
        return this.assetsDir + File.separator + asset;
    }
}
