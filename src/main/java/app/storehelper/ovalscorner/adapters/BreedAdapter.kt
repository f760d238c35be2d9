/*
 * Shows breeds in a RecyclerView as name-and-image rows and opens a detail dialog for a breed,
 * either when its row is tapped or when it is looked up by name. The adapter holds one current
 * list; filterList swaps it and redraws every row, and both taps and name lookups read whichever
 * list is current at that moment.
 */
package app.storehelper.ovalscorner.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView

import app.storehelper.ovalscorner.R
import app.storehelper.ovalscorner.model.Breed

import com.bumptech.glide.Glide

class BreedAdapter(private var breeds: List<Breed>) : RecyclerView.Adapter<BreedAdapter.BreedViewHolder>() {
    inner class BreedViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.breedImage)
        val textView: TextView = itemView.findViewById(R.id.breedName)

        /**
         * The position is read at tap time, so a recycled holder opens the breed it now shows;
         * taps that get NO_POSITION, as while a row is being removed, are ignored.
         */
        init {
            itemView.setOnClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    val breed = breeds[position]
                    showBreedDetailsDialog(breed, itemView.context)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BreedViewHolder {
        // attachToRoot is false so the row takes its layout params from the RecyclerView, which
        // adds the row itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.breed_item, parent, false)
        return BreedViewHolder(view)
    }

    override fun onBindViewHolder(holder: BreedViewHolder, position: Int) {
        val breed = breeds[position]
        Log.d("Breed", "Breed = ${breed.name} Url = ${breed.imgUrl}")
        holder.textView.text = breed.name
        // The placeholder also covers any image a recycled row showed before, until the new one
        // loads.
        Glide.with(holder.itemView.context)
            .load(breed.imgUrl)
            .placeholder(R.drawable.rounded_image_view_placeholder) // Optionally set a placeholder
            .into(holder.imageView)
    }

    override fun getItemCount() = breeds.size

    @SuppressLint
    private fun showBreedDetailsDialog(
        breed: Breed,
        context: Context
    ) {
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        // No parent is passed because the dialog gives the view its container in setView.
        val dialogView = inflater.inflate(R.layout.dialog_breed_details, null)

        val breedImage = dialogView.findViewById<ImageView>(R.id.breedDetailImage)
        val breedName = dialogView.findViewById<TextView>(R.id.breedName)
        val breedDescription = dialogView.findViewById<TextView>(R.id.breedDetailDescription)

        Glide.with(context).load(breed.imgUrl).into(breedImage)
        breedName.text = breed.name

        // Format the description text for line breaks and HTML tags
        val formattedDescription = breed.desc.replace("\\n", "<br><br>")
        breedDescription.text =
            Html.fromHtml(formattedDescription, Html.FROM_HTML_MODE_LEGACY)

        dialogBuilder.setView(dialogView)
            .setPositiveButton("Close") { dialog: DialogInterface, _: Int -> dialog.dismiss() }

        dialogBuilder.create().show()
    }

    private fun showEnlargedImageDialog(
        imageUrl: String,
        context: Context,
    ) {
        val dialogBuilder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogView = inflater.inflate(R.layout.dialog_enlarged_image, null)

        val enlargedImage = dialogView.findViewById<ImageView>(R.id.enlargedImage)

        Glide.with(context).load(imageUrl).into(enlargedImage)

        dialogBuilder.setView(dialogView)

        dialogBuilder.create().show()
    }

    fun filterList(filteredBreedList: List<Breed>) {
        // The new list is kept by reference, and every row is redrawn since length and order may
        // both change.
        this.breeds = filteredBreedList
        notifyDataSetChanged()  // Notify the adapter about data changes.
    }

    fun showBreedDetailsByName(
        breedName: String,
        context: Context,
    ) {
        // The match is exact and case-sensitive against the current, possibly filtered list; the
        // first match wins, and with no match no dialog opens.
        val breedByName = breeds.find { breed: Breed ->
            breed.name == breedName
        }
        if (breedByName != null) {
            showBreedDetailsDialog(
                breedByName,
                context,
            )
        }
    }

    companion object {
        // DismissClickListener kind 1: a breed dialog's Close button dismisses it.
        @JvmStatic
        fun onDialogButtonClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
    }
}
