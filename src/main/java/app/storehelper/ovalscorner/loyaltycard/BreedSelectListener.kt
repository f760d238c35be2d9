/*
 * Swaps breed suggestions when a pet type is picked: "Dog" or "Cat" selects the schedule's
 * matching breed list, which is wrapped in a new adapter stored on the schedule and attached to
 * the breed field.
 */
package app.storehelper.ovalscorner.loyaltycard

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView

class BreedSelectListener(
    private val schedule: GroomingSchedule,
    private val breedField: AutoCompleteTextView
) : AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedPetType = parent?.getItemAtPosition(position) as String
        if (selectedPetType == "Dog") {
            schedule.breedAdapter = ArrayAdapter(
                schedule, android.R.layout.simple_list_item_1, schedule.dogBreeds
            )
        } else if (selectedPetType == "Cat") {
            schedule.breedAdapter = ArrayAdapter(
                schedule, android.R.layout.simple_list_item_1, schedule.catBreeds
            )
        }
        // Any other pet type leaves the schedule's earlier adapter unchanged, so that adapter is
        // attached again.
        breedField.setAdapter(schedule.breedAdapter)
    }

}
