/*
 * Device stand-in, SD card area (not the device itself): an 8 GB card whose files are the data
 * folder (uploads land there, /mmc2/<path> serves them), shared over HTTP. It answers whether a path
 * exists, lists a folder 10 entries a page (folders first, then by name), creates folders, renames
 * or moves, deletes files and folders, and tells the total and free space in 32 KB units.
 */
package standin.device;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SdCardArea {
    private static final long UNIT = 32 * 1024;
    private static final long TOTAL = 8L * 1024 * 1024 * 1024;
    private static final int PAGE = 10;
    private final DeviceStandIn d;

    SdCardArea(DeviceStandIn d) {
        this.d = d;
        d.put("sd_card_state", "1");
        d.put("sd_card_mode", "http");
        d.onGet("sd_card_total_size", q -> String.valueOf(TOTAL / UNIT));
        d.onGet("sd_card_avi_space", q -> String.valueOf(Math.max(0, TOTAL - used(d.dataDir)) / UNIT));
        d.onGet("sd_file_status", q -> {
            if (!cardReady()) return "no_card";
            File f = file(q.get("path"));
            return f != null && f.exists() ? "exist" : "not_exist";
        });
        d.onGet("sd_file_list", q -> page(q).get("sd_file_list"));
        d.onGet("sd_page_count", q -> page(q).get("sd_page_count"));
        d.onGet("sd_total_record", q -> page(q).get("sd_total_record"));
        d.onSet("SD_CREATE_FOLDER", p -> {
            File f = file(p.get("path"));
            return cardReady() && f != null && !f.exists() && f.getParentFile().isDirectory() && f.mkdir() ? "success" : "failure";
        });
        d.onSet("SD_RENAME", p -> {
            File from = file(p.get("old_path"));
            File to = file(p.get("new_path"));
            return cardReady() && from != null && to != null && from.exists() && !from.equals(file("/"))
                    && !to.exists() && to.getParentFile().isDirectory() && from.renameTo(to) ? "success" : "failure";
        });
        d.onSet("SD_DELETE_FILES", p -> {
            File folder = file(p.get("path"));
            String names = p.get("names");
            if (!cardReady() || folder == null || !folder.isDirectory() || names == null || names.isEmpty()) return "failure";
            boolean ok = true;
            for (String name : names.split("\\*")) {
                File f = name.isEmpty() || name.contains("/") ? null : new File(folder, name);
                ok &= f != null && f.exists() && delete(f);
            }
            return ok ? "success" : "failure";
        });
    }

    private boolean cardReady() {
        return "1".equals(d.get("sd_card_state")) && "http".equals(d.get("sd_card_mode"));
    }

    /** The listing of q's folder and page (from 1). */
    private Map<String, Object> page(Map<String, String> q) {
        Map<String, Object> out = new LinkedHashMap<>();
        File folder = cardReady() ? file(q.get("path")) : null;
        File[] files = folder == null ? null : folder.listFiles();
        if (files == null) files = new File[0];
        Arrays.sort(files, (a, b) -> a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName()));
        int page = 1;
        try {
            page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        } catch (NumberFormatException e) {
            // the first page
        }
        List<Object> list = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i < Math.min(files.length, page * PAGE); i++) {
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("file_name", files[i].getName());
            item.put("attribute", files[i].isDirectory() ? "document" : "file");
            item.put("size", String.valueOf(files[i].isDirectory() ? 0 : files[i].length()));
            item.put("last_update_time", String.valueOf(files[i].lastModified() / 1000));
            list.add(item);
        }
        out.put("sd_file_list", list);
        out.put("sd_page_count", String.valueOf((files.length + PAGE - 1) / PAGE));
        out.put("sd_total_record", String.valueOf(files.length));
        return out;
    }

    private File file(String path) {
        try {
            return path == null || path.isEmpty() ? null : d.file(path);
        } catch (IOException e) {
            return null;
        }
    }

    private static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) for (File c : children) delete(c);
        return f.delete();
    }

    private static long used(File f) {
        File[] children = f.listFiles();
        if (children == null) return f.length();
        long n = 0;
        for (File c : children) n += used(c);
        return n;
    }
}
