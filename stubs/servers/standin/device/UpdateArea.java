/*
 * Device stand-in, firmware update area (not the device itself): a check (3 s) finds a newer
 * package while the running version is older than it; confirming downloads it (1 MB/s of 8 MB,
 * with progress in pack_size_info), then installs it (5 s) and restarts on the new version;
 * cancelling stops either step. Both go over the data link: without it the check or the download
 * fails. With auto update on (UpgMode 1) the device checks by itself every UpgIntervalDay days, when
 * roaming only if UpgRoamPermission is 1. Also the last check time. Option fota_critical=1 makes
 * the package a critical one.
 */
package standin.device;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.LinkedHashMap;
import java.util.Map;

class UpdateArea {
    private static final String NEW_VERSION = "SI_MF_1.0.1B02";
    private static final long SIZE = 8 * 1024 * 1024;
    private final DeviceStandIn d;
    private long checkWait;
    private long installWait;
    private long downloaded;
    private long sinceCheck;

    UpdateArea(DeviceStandIn d) {
        this.d = d;
        String[][] keys = {
                {"current_upgrade_state", "fota_idle"}, {"new_version_state", "version_idle"}, {"upgrade_result", "error"},
                {"dm_update_package_file_exist", "0"}, {"dm_new_version", ""}, {"dm_description", ""},
                {"newsoftware_remind_times", "0"}, {"dm_last_check_time", ""}, {"UpgMode", "1"},
                {"UpgIntervalDay", "7"}, {"UpgRoamPermission", "0"}};
        for (String[] kv : keys) d.put(kv[0], kv[1]);
        d.onGet("pack_size_info", q -> {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("download_size", String.valueOf(downloaded));
            m.put("pack_total_size", String.valueOf("0".equals(d.get("dm_update_package_file_exist"))
                    && !"downloading".equals(d.get("current_upgrade_state")) ? 0 : SIZE));
            return m;
        });
        d.onGet("GetUpgAutoSetting", q -> {
            Map<String, Object> m = new LinkedHashMap<>();
            for (String k : new String[]{"UpgMode", "UpgIntervalDay", "UpgRoamPermission"}) m.put(k, d.get(k));
            return m;
        });
        d.onSet("IF_UPGRADE", p -> {
            String op = p.getOrDefault("select_op", ""), state = d.get("current_upgrade_state");
            boolean hasNew = d.get("new_version_state").startsWith("version_has_new");
            d.put("upgrade_result", "error");
            if ("check".equals(op)) {
                if (!"fota_idle".equals(state) && !"download_failed".equals(state)) return "failure";
                d.put("current_upgrade_state", "fota_idle");
                d.put("new_version_state", "version_checking");
                checkWait = 3;
                sinceCheck = 0;
            } else if ("1".equals(op)) {
                if (!hasNew || !"fota_idle".equals(state)) return "failure";
                d.put("current_upgrade_state", "downloading");
            } else if ("2".equals(op)) {
                if (!"downloading".equals(state)) return "failure";
                d.put("current_upgrade_state", "fota_idle");
                downloaded = 0;
            } else if ("0".equals(op)) {
                if (!hasNew) return "failure";
                d.put("new_version_state", "version_idle");
                d.put("newsoftware_remind_times", d.num("newsoftware_remind_times") + 1);
            } else {
                return "failure";
            }
            return "success";
        });
        d.onSet("SetUpgAutoSetting", p -> {
            if (!StatusArea.isFlag(p.get("UpgMode")) || !StatusArea.isFlag(p.get("UpgRoamPermission"))
                    || !TrafficArea.between(p.get("UpgIntervalDay"), 1, 365)) return "failure";
            for (String k : new String[]{"UpgMode", "UpgIntervalDay", "UpgRoamPermission"}) d.put(k, p.get(k));
            return "success";
        });
        d.onTick(this::tick);
    }

    private void tick(long s) {
        boolean roaming = !"Home".equals(d.get("simcard_roam"));
        if ((sinceCheck += s) >= d.num("UpgIntervalDay") * 86400 && "1".equals(d.get("UpgMode")) && d.linkUp()
                && (!roaming || "1".equals(d.get("UpgRoamPermission"))) && "fota_idle".equals(d.get("current_upgrade_state"))
                && checkWait <= 0) {
            d.put("new_version_state", "version_checking");
            checkWait = 3;
            sinceCheck = 0;
        }
        if (checkWait > 0 && (checkWait -= s) <= 0 && !d.linkUp()) {
            d.put("new_version_state", "version_checking_failed");
        } else if (checkWait <= 0 && "version_checking".equals(d.get("new_version_state"))) {
            boolean newer = d.get("wa_inner_version").compareTo(NEW_VERSION) < 0;
            String kind = "1".equals(d.options.get("fota_critical")) ? "critical" : "optional";
            d.put("new_version_state", newer ? "version_has_new_" + kind + "_software" : "version_no_new_software");
            d.put("dm_new_version", newer ? NEW_VERSION : "");
            d.put("dm_description", newer ? "Stability fixes." : "");
            d.put("dm_last_check_time", DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
                    .format(Instant.ofEpochSecond(d.now()).atZone(ZoneId.systemDefault())));
        }
        if ("downloading".equals(d.get("current_upgrade_state")) && !d.linkUp()) {
            d.put("current_upgrade_state", "download_failed");
            downloaded = 0;
        } else if ("downloading".equals(d.get("current_upgrade_state"))) {
            downloaded = Math.min(SIZE, downloaded + s * 1024 * 1024);
            if (downloaded == SIZE) {
                d.put("dm_update_package_file_exist", "1");
                d.put("current_upgrade_state", "upgrade_prepare_install");
                installWait = 5;
            }
        } else if (installWait > 0 && (installWait -= s) <= 0) {
            d.put("wa_inner_version", NEW_VERSION);
            d.put("wa_version", NEW_VERSION.substring(0, NEW_VERSION.indexOf('B')));
            d.put("current_upgrade_state", "fota_idle");
            d.put("new_version_state", "version_idle");
            d.put("dm_update_package_file_exist", "0");
            d.put("upgrade_result", "success");
            downloaded = 0;
            d.reboot();
        }
    }
}
