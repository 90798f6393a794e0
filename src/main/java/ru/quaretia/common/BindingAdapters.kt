/*
 * Supplies data-binding adapters that build modifier rows inside a LinearLayout, keep a spinner's
 * selection in two-way sync, and load images with Glide. bindModsData inflates one section layout
 * per mod section and hands it the section, the menu item and the basket flag, the same three
 * values bindSingleModItemsData takes to fill that section's rows. In basket mode only sections
 * holding chosen mods appear, each as one summary line; otherwise the rows depend on the section
 * type. The spinner pair works together: the spinner's listener fires the change event, and
 * captureSelectedValue reads the chosen item back.
 */
package ru.quaretia.common

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatSpinner
import androidx.databinding.BindingAdapter
import androidx.databinding.InverseBindingAdapter
import androidx.databinding.InverseBindingListener
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.github.chrisbanes.photoview.PhotoView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlin.jvm.JvmStatic
import ru.brisarex.dip2px
import ru.brisarex.views.ViewIdGenerator
import ru.quaretia.App
import ru.quaretia.R
import ru.quaretia.databinding.LayoutModDefaultItemBinding
import ru.quaretia.databinding.LayoutModItemBasketBinding
import ru.quaretia.databinding.LayoutModMultipleItemBinding
import ru.quaretia.databinding.LayoutModSectionBinding
import ru.quaretia.databinding.LayoutModSingleItemBinding
import ru.quaretia.fragments.ModificatorsAdapter
import ru.quaretia.model.BarMenuItem
import ru.quaretia.model.DefaultModItemModel
import ru.quaretia.model.ModItem
import ru.quaretia.model.ModSection
import ru.quaretia.model.MultipleModItemModel
import ru.quaretia.model.OnDefaultModsClickListener
import ru.quaretia.model.SectionItem
import ru.quaretia.model.SingleModItemModel

object BindingAdapters {

    /**
     * Shared by every "default" row. Plus adds one; minus subtracts one but clamps at zero, so a
     * count of 0 stays 0.
     */
    private val OnDefaultModsClick = object : OnDefaultModsClickListener {
        override fun onPlus(modItem: ModItem) {
            modItem.count = modItem.count + 1
        }

        override fun onMinus(modItem: ModItem) {
            modItem.count = Math.max(modItem.count - 1, 0)
        }

    }

    /**
     * Rebuilds the list of mod sections for a menu item. Each section's mods are bound to the
     * inflated section layout, not here.
     */
    @JvmStatic
    @BindingAdapter(
        value = arrayOf("section", "item", "isBasket")
    )
    fun bindModsData(
        viewGroup: LinearLayout,
        section: SectionItem?,
        item: BarMenuItem,
        isBasket: Boolean
    ) {
        // The adapter runs again on each binding change, so old section views are removed first to
        // keep them from piling up.
        viewGroup.removeAllViews()
        val items = item.parseMods()

        // In basket mode a null or empty list ends the call. `items?.isEmpty() != false` is true
        // for null (null is not false) and for an empty list.
        if (isBasket && items?.isEmpty() != false)
            return

        section?.mods?.forEach {
            // In basket mode items is non-null here, because the check above returned on null. A
            // section for which hasAny is false is skipped.
            if (isBasket && !it.hasAny(items!!))
                return@forEach

            // attachToParent is true, so the inflated section is added to viewGroup directly.
            val binding = LayoutModSectionBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                true
            )
            binding.modSection = it
            binding.item = item
            binding.isBasket = isBasket
        }
    }

    /**
     * Fills the rows of one mod section. In basket mode it adds a single text row, and only when
     * item.mods is non-null. Otherwise the section type chooses the row layout: "single",
     * "multiple" or "default". Any other type, or null items, leaves the group empty.
     */
    @JvmStatic
    @BindingAdapter(
        value = arrayOf("modSection", "item", "isBasket")
    )
    fun bindSingleModItemsData(
        viewGroup: LinearLayout,
        modSection: ModSection,
        item: BarMenuItem,
        isBasket: Boolean
    ) {
        viewGroup.removeAllViews()
        if (isBasket) {
            if (item.mods != null) {
                // The text lists only the parsed mods whose groupId equals this section's id.
                val text = item.getModsBasketText(modSection.id)
                // Inflated unattached, so it can get an id before it is added explicitly.
                val binding = LayoutModItemBasketBinding.inflate(
                    LayoutInflater.from(viewGroup.context),
                    viewGroup,
                    false
                )
                binding.text = text

                val rootView = binding.root
                rootView.id = ViewIdGenerator.generateViewId()

                viewGroup.addView(rootView)
            }
        } else if (modSection.items != null) {
            if ("single" == modSection.type) {
                // For a single-choice section with nothing checked, the first item is checked on
                // the model itself. A non-empty section then always shows one selected option.
                if (!modSection.isAnyChecked) {
                    if (modSection.items!!.size > 0)
                        modSection.items!![0].checked = true
                }

                // Inside these loops, item is a section entry and hides the BarMenuItem parameter
                // of the same name.
                for (item in modSection.items!!) {
                    val binding = LayoutModSingleItemBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                    binding.model = SingleModItemModel(modSection, item)

                    val rootView = binding.root
                    rootView.id = ViewIdGenerator.generateViewId()

                    viewGroup.addView(rootView)
                }
            } else if ("multiple" == modSection.type) {
                for (item in modSection.items!!) {
                    val binding = LayoutModMultipleItemBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                    binding.model = MultipleModItemModel(modSection, item)

                    val rootView = binding.root
                    rootView.id = ViewIdGenerator.generateViewId()

                    viewGroup.addView(rootView)
                }
            } else if ("default" == modSection.type) {
                for (item in modSection.items!!) {
                    val binding = LayoutModDefaultItemBinding.inflate(
                        LayoutInflater.from(viewGroup.context),
                        viewGroup,
                        false
                    )
                    binding.model = DefaultModItemModel(modSection, item)
                    // Every default row uses the same handler, which changes counts on the ModItem
                    // it receives.
                    binding.clickHandler = OnDefaultModsClick

                    val rootView = binding.root
                    rootView.id = ViewIdGenerator.generateViewId()

                    viewGroup.addView(rootView)
                }
            }
        }
    }


    /**
     * Binds a spinner to a list of menu items. requireAll is false, so an omitted layout id
     * arrives as 0 and an omitted selection as null.
     */
    @JvmStatic
    @BindingAdapter(
        value = ["selectedValue", "selectedValueAttrChanged", "items", "viewResId", "dropDownViewResId"],
        requireAll = false
    )
    fun bindSpinnerData(
        pAppCompatSpinner: AppCompatSpinner,
        newSelectedValue: BarMenuItem?,
        selectedValueAttrChanged: InverseBindingListener,
        items: List<BarMenuItem>?,
        viewResId: Int,
        dropDownViewResId: Int
    ) {
        // Without items, the spinner keeps its previous adapter and listener.
        if (items == null) {
            return
        }

        val listener = object : AdapterView.OnItemSelectedListener {
            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // A selection equal to the bound value changes nothing, so setting it from the
                // model below does not fire a change event back.
                if (newSelectedValue != null && newSelectedValue == parent.selectedItem) {
                    return
                }
                // This tells data binding to call captureSelectedValue and write the result to the
                // model.
                selectedValueAttrChanged.onChange()
            }
        }

        pAppCompatSpinner.onItemSelectedListener = listener


        // A value of 0 means the attribute was not given, so the default layouts are used.
        val vId = if (viewResId != 0) viewResId else R.layout.modificator_item
        val dvId = if (dropDownViewResId != 0) dropDownViewResId else R.layout.modificator_dropdown_item

        // A new adapter is created on every call, replacing the old one.
        pAppCompatSpinner.adapter = ModificatorsAdapter(pAppCompatSpinner.context, items, vId, dvId)
        if (newSelectedValue != null) {
            val adapter = pAppCompatSpinner.adapter as ModificatorsAdapter
            val selectedItemPosition = adapter.getPosition(newSelectedValue)
            // Passing false sets the position without animating it.
            pAppCompatSpinner.setSelection(selectedItemPosition, false)
        }

    }

    /**
     * The inverse side of selectedValue. It returns whatever item the spinner currently has
     * selected.
     */
    @JvmStatic
    @InverseBindingAdapter(
        attribute = "selectedValue", event = "selectedValueAttrChanged"
    )
    fun captureSelectedValue(
        pAppCompatSpinner: AppCompatSpinner
    ): BarMenuItem = pAppCompatSpinner.selectedItem as BarMenuItem

    /**
     * Sets the height so the image keeps its aspect ratio at the current width. For example, a
     * 400x300 drawable in an 800-wide view gives 300*800/400 = 600. The arithmetic is integer
     * arithmetic.
     */
    private fun setImageViewHeight(resource: Drawable, imageView: ImageView) {
        imageView.layoutParams.height =
            resource.minimumHeight * imageView.measuredWidth / resource.minimumWidth
        imageView.requestLayout()
    }

    /**
     * Loads the URL without a transformation. Null or empty input clears the image.
     */
    @JvmStatic
    @BindingAdapter("imageUrlWithDinamicHeight")
    fun imageUrlWithDinamicHeight(imageView: ImageView, imageUrl: String?) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(imageView.context)
                .load(imageUrl)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?, model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide handle the failure the default way.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?, model: Any,
                        target: Target<Drawable>, dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide put the drawable into the view itself.
                        return false
                    }
                })
                .dontTransform()
                .into(imageView)
        } else {
            // Clearing the image stops a reused view from still showing its previous image.
            imageView.setImageDrawable(null)
        }
    }

    @JvmStatic
    @BindingAdapter("imageUrl")
    fun loadImage(imageView: ImageView, imageUrl: String?) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(imageView.context)
                .load(imageUrl)
                .into(imageView)
        } else {
            imageView.setImageDrawable(null)
        }
    }


    /**
     * Same as loadImage, but for a PhotoView.
     */
    @JvmStatic
    @BindingAdapter("photoUrl")
    fun photoUrl(imageView: PhotoView, imageUrl: String?) {
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(imageView.context)
                .load(imageUrl)
                .into(imageView)
        } else {
            imageView.setImageDrawable(null)
        }
    }

    @JvmStatic
    @BindingAdapter("imageDrawable")
    fun imageDrawable(imageView: ImageView, image: Drawable?) {
        imageView.setImageDrawable(image)
    }

    /**
     * Handles android:src when it is given as an int resource id.
     */
    @JvmStatic
    @BindingAdapter("android:src")
    fun setImageResource(imageView: ImageView, resource: Int) {
        imageView.setImageResource(resource)
    }


    /**
     * Both attributes are required. Unlike the URL adapters, an empty path leaves the current
     * image in place. The error drawable is shown if loading fails.
     */
    @JvmStatic
    @BindingAdapter("itemFilePath","error")
    fun loadImageFromPath(imageView: ImageView, imageFilePath: String?, error: Drawable?) {
        if (!TextUtils.isEmpty(imageFilePath)) {
            Glide.with(imageView.context)
                .load(imageFilePath)
                .error(error)
                .fitCenter()
                .into(imageView)
        }
    }


    @JvmStatic
    @BindingAdapter(
        value = ["imageUrlWithCorners", "corner"],
        requireAll = false)
    fun loadImageWithCorners(imageView: ImageView, imageUrl: String?, corner: Float) {
        if (!TextUtils.isEmpty(imageUrl)) {
            // An omitted corner arrives as 0 and becomes 10.
            val corner = if (corner == 0f) 10f else corner
            // The image is center-cropped first, then its corners are rounded. The radius comes
            // from dip2px, and the margin is 0.
            Glide.with(imageView.context)
                .load(imageUrl)
                .transform(
                    CenterCrop(),
                    RoundedCornersTransformation(dip2px(corner, App.getInstance()), 0)
                )
                .into(imageView)
        } else {
            imageView.setImageDrawable(null)
        }
    }


}
