/*
 * Lists participants parsed from a JSON array handed to newInstance. The array travels as text in
 * the arguments and is parsed again each time the view is created. Each entry's id, name, phone,
 * email and role become a Participant, shown through ParticipantAdapter. newInstance also writes
 * the array into two static fields shared by every instance.
 */
package scorecard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prirenia.kgl_2020.R;

import java.util.ArrayList;

import data.LoadingHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import adapter.ParticipantAdapter;
import model.Participant;

public class ResultsFragment extends Fragment {
    LoadingHelper localStore;
    /**
     * Static, so each newInstance call overwrites it for all instances.
     */
    static JSONArray resultsJson;
    ArrayList<Participant> participants = new ArrayList<>();
    /**
     * Static, shared by all instances for the life of the process, and it gains one array per
     * newInstance call.
     */
    static ArrayList<JSONArray> allResults = new ArrayList<>();

        public static final ResultsFragment newInstance(String message, JSONArray results) {
            resultsJson = results;
            allResults.add(results);
            ResultsFragment fragment = new ResultsFragment();
            // The 1 only sizes the Bundle's starting capacity; both entries below still fit.
            Bundle bundle = new Bundle(1);
            bundle.putString("EXTRA_MESSAGE", message);
            // The array is stored as JSON text, because a Bundle cannot hold a JSONArray directly.
            bundle.putString("RESULT", results.toString());
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.results_list, container, false);
            localStore = new LoadingHelper(getActivity());
            String resultsText = this.getArguments().getString("RESULT");
            // The list field outlives the view, so clearing it first stops a recreated view from
            // showing every entry twice.
            participants.clear();
            ListView list = v.findViewById(R.id.list);
            ParticipantAdapter adapter;
            try {
                // Any entry missing one of the five keys throws, which skips the adapter for the
                // whole list, leaves it empty and says so.
                JSONArray resultsArray = new JSONArray(resultsText);
                for (int i = 0; i < resultsArray.length(); i++) {
                    JSONObject participantJson = resultsArray.getJSONObject(i);
                    String id = participantJson.getString("id");
                    String name = participantJson.getString("name");
                    String phone = participantJson.getString("phone");
                    String email = participantJson.getString("email");
                    String role = participantJson.getString("role");
                    Participant participant = new Participant(id, name, phone, email, role);
                    participants.add(participant);
                }
                adapter = new ParticipantAdapter(getActivity(), participants);
                list.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                // The toast shows for any failure in the try, not only for an empty result.
                Toast.makeText(getActivity(), "There is no marshal result", Toast.LENGTH_LONG).show();
            }
            return v;
        }
    }
