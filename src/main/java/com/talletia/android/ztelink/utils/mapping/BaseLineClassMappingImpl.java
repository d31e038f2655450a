/*
 * Looks up a Class by string id in a map filled once in the constructor, where "HomeActivity" maps
 * to HomeActivity_.
 */
package com.talletia.android.ztelink.utils.mapping;

import com.talletia.android.ztelink.activity.home.HomeActivity_;
import com.talletia.android.ztelink.utils.ClassMapping;

import java.util.HashMap;
import java.util.Map;

public class BaseLineClassMappingImpl implements ClassMapping {

    private Map<String, Class<?>> classMap;

    public BaseLineClassMappingImpl() {
        super();

        this.classMap = new HashMap<String, Class<?>>();

        this.classMap.put("HomeActivity", HomeActivity_.class);
    }

    @Override
    public Class<?> getClassById(String id) {
        // Any id not registered above, including null, returns null.
        return this.classMap.get(id);
    }
}
