package prileto.com.tiantuosifang_android.fragment;

import android.support.v4.app.Fragment;

public class EquipmentVisualizationFragment extends Fragment {
}
