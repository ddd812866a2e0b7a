// Stand-in for FirebaseInstallationsApi (the installations service as an interface).
package v7;

public interface d_2 {
}
