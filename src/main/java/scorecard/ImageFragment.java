/*
 * Shows one image loaded with Glide from a link passed in at creation, with a default user image
 * while it loads and when it fails.
 */
package scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.prirenia.kgl_2020.R;

public class ImageFragment extends Fragment {

    /**
     * The link goes into the arguments, so it is still there when the fragment manager recreates
     * the fragment.
     */
    public static ImageFragment newInstance(String imageLink) {

        Bundle args = new Bundle();
        args.putString("get_image_link", imageLink);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);

        return fragment;
    }

    public String getImageLink() {
        return this.getArguments().getString("get_image_link");
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.player_profile_pic_fragment, container, false);
        ImageView image = (ImageView) v.findViewById(R.id.imgDisplay);
        // DiskCacheStrategy.NONE writes nothing to disk, so each new view downloads the image
        // again unless Glide's memory cache still holds it.
        Glide.with(getActivity()).load(getImageLink())
                .placeholder(R.drawable.no_user_image)
                .error(R.drawable.no_user_image)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(image);

        return v;
    }
}
