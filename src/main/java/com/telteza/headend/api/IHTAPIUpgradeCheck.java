/*
 * Fetches an upgrade description from the upgrade-check API and decides whether this app should
 * upgrade. The base class hands the response to parse, which fills the shared UpgradeIntro and
 * sets mNeedUpgrade; callers read both afterward through needUpgrade and getUpgradeIntro. An
 * upgrade is wanted only when the announced package matches this app's package, ignoring case.
 */
package com.telteza.headend.api;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telteza.headend.api.parser.UpgradeIntro;
import com.telteza.soundbox.app.ApiUtils;

public class IHTAPIUpgradeCheck extends IHTAPIBase {
    private UpgradeIntro mUpgradeIntro = new UpgradeIntro();
    private boolean mNeedUpgrade = false;

    public IHTAPIUpgradeCheck(Context context, String filename) {
        super(context, ApiUtils.getApiUpgradeCheck(), filename);
    }

    @Override
    protected void parse(String htmlText) {
        // Any exception is swallowed, such as a non-numeric versionCode from parseInt, and
        // mNeedUpgrade is left unassigned, so it stays false on a fresh object.
        try {
            parseUpgradeIntro(htmlText);
        } catch (Exception e) {

        }
    }

    private void parseUpgradeIntro(String upgradeTxt) {
        if (UpgradeIntro.parseUpgradeIntro(mUpgradeIntro, upgradeTxt)) {
            mNeedUpgrade = checkUpgrade(mUpgradeIntro);
        } else {
            mNeedUpgrade = false;
        }
    }

    public boolean needUpgrade() {
        return mNeedUpgrade;
    }

    public UpgradeIntro getUpgradeIntro() {
        return mUpgradeIntro;
    }

    private boolean checkUpgrade(UpgradeIntro upgradeIntro) {
        String package_name = getContext().getPackageName();

        //check the packageName
        if ((upgradeIntro.packageName == null) || (!upgradeIntro.packageName.equalsIgnoreCase(package_name))) {
            return false;
        }

        try {
            //check the versionCode
            int current_version_code = getContext().getPackageManager().getPackageInfo(package_name, 0).versionCode;
            int new_version_code = Integer.parseInt(upgradeIntro.versionCode);
            // With enforce "true", a mismatch in either direction counts: installed 12 against
            // announced 10 returns true. Otherwise 12 against 10 returns false, and only a higher
            // announced code such as 13 returns true.
            if ("true".equals(upgradeIntro.enforce)) {
                if (current_version_code != new_version_code) {
                    return true;
                }
            } else if (current_version_code < new_version_code) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }
}
