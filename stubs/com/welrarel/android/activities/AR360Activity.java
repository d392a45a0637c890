// Stands in for the ARCore 360 park scene (the AR tab), which can't run here: shows its name, the url
// and the number of spheres it was handed.
package com.welrarel.android.activities;

import android.os.Bundle;

import java.util.List;

public class AR360Activity extends StandInActivity {
    @Override
    String handed() {
        Bundle extra = getIntent().getBundleExtra("extra");
        List<?> spheres = extra == null ? null : (List<?>) extra.getSerializable("data");
        return super.handed() + "\nspheres: " + (spheres == null ? 0 : spheres.size());
    }
}
