/*
 * Activity that lists dog and cat breeds from Firebase Realtime Database in a three-column
 * searchable grid, shows HTML care tips on a third tab, and hosts a CameraX photo flow that feeds
 * UCrop. onCreate builds the binding, progress manager, tips text and TFLite interpreter; onStart
 * wires camera controls and tabs and loads the dog list; onStop detaches the live database
 * listeners so the next onStart reattaches them. allBreeds and filteredBreeds are shared by
 * breedListener, its search watcher and the adapter, and the two attach flags track which species
 * reference currently feeds breedListener. setupCamera has to run before bindCameraToLifecycle,
 * and photoUri must be set before startCropping.
 */
package app.storehelper.ovalscorner

import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.Log
import android.util.Size
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageCapture
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.storehelper.ovalscorner.adapters.BreedAdapter
import app.storehelper.ovalscorner.databinding.ActivityPetBreedsBinding
import app.storehelper.ovalscorner.model.Breed
import app.storehelper.ovalscorner.repository.StaffRepository
import app.storehelper.ovalscorner.utils.ProgressBarManager
import app.storehelper.ovalscorner.utils.Utils
import app.storehelper.ovalscorner.viewModels.GroomingViewModel
import app.storehelper.ovalscorner.viewModels.GroomingViewModelFactory

import com.google.android.material.tabs.TabLayout
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity

import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Locale

import org.tensorflow.lite.Interpreter

class PetBreeds : AppCompatActivity() {
    internal lateinit var binding: ActivityPetBreedsBinding
    private lateinit var database: FirebaseDatabase

    /**
     * Starts at 15 but is overwritten in onCreate with the stored selectedSensitivity value.
     */
    internal var sensitivity: Float = 15f
    internal var cameraSelector: CameraSelector? = null
    private var preview: Preview? = null
    internal var imageCapture: ImageCapture? = null
    /**
     * Passed to ImageCapture.Builder in setupCamera; auto flash until changed.
     */
    internal var flashMode = ImageCapture.FLASH_MODE_AUTO
    internal lateinit var cameraProviderPhoto: ProcessCameraProvider
    /**
     * Set by bindCameraToLifecycle; the zoom listener requires it to be non-null.
     */
    internal var camera: Camera? = null
    /**
     * Set by PhotoSaveCallback from the saved capture and required non-null by startCropping.
     */
    internal var photoUri: Uri? = null
    /**
     * Memory-mapped model from assets; stays uninitialized if loading throws, which is why
     * onDestroy checks isInitialized.
     */
    internal lateinit var interpreter: Interpreter
    private lateinit var progressManager: ProgressBarManager
    internal var torchOn = false
    internal var matchCount = 0
    internal val cameraRequestCode = 101

    private val topK = 10
    private val modelPath = "model_1110.tflite"
    internal val numClasses = 133
    internal val inputSize = 224

    internal lateinit var classNames: Array<String>
    internal lateinit var groomingViewModel: GroomingViewModel
    /**
     * userId falls back to "ERROR" and userName to a fixed shop name when nothing is stored;
     * userName also names the images ImageLayoutListener uploads.
     */
    internal var userId: String = ""
    internal var userName: String = ""

    private lateinit var dogBreedRef: DatabaseReference
    private lateinit var catBreedRef: DatabaseReference

    /**
     * True while breedListener is attached as a persistent listener on the matching reference;
     * onStop and tab switches reset them to false.
     */
    private var dogListenerAttached: Boolean = false
    private var catListenerAttached: Boolean = false
    /**
     * allBreeds holds the full list from the last snapshot; filteredBreeds is the adapter's
     * backing list, rebuilt in place on each search so notifyDataSetChanged shows the result.
     */
    private val allBreeds = mutableListOf<Breed>()
    internal val filteredBreeds = mutableListOf<Breed>()
    private lateinit var breedsRecyclerView: RecyclerView

    internal lateinit var adapter: BreedAdapter
    private lateinit var healthTipsView: AppCompatTextView
    private val breedNameList: MutableList<String> = mutableListOf()

    /**
     * While the camera layout is showing, back closes the camera instead of leaving; otherwise the
     * callback disables itself and re-dispatches so the default back handling runs.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (binding.cameraLayout.visibility == View.VISIBLE) {
                closeCameraPreview()
                progressManager.hideProgress()
            } else {
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        }
    }

    /**
     * Both launchers are registered as field initializers, which happens before the activity
     * reaches STARTED as registerForActivityResult requires; the shared result listener is told
     * apart by its second argument, 0 here for results from the UCrop activity.
     */
    private val cropLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PetBreedsResultListener(this, 0))

    /**
     * Same listener class with argument 1; internal so other classes in the module can launch it.
     */
    internal val pickImageLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), PetBreedsResultListener(this, 1))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPetBreedsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        sensitivity = Utils.getFloat(this, "selectedSensitivity")
        userName = Utils.getString(this, "userName", "Sunny Paws Shop").toString()
        userId = Utils.getString(this, "userId", "ERROR").toString()
        groomingViewModel = ViewModelProvider(this, GroomingViewModelFactory(StaffRepository(this)))[GroomingViewModel::class.java]
        // The database instance is bound to the URL in resources; every reference used below hangs
        // off accounts and the owner_key child.
        database = FirebaseDatabase.getInstance(resources.getString(R.string.database_url))
        healthTipsView = binding.healthTipsText
        // Tips are read once, not observed: a null value shows the fallback text, and a cancelled
        // read shows a toast and logs the error.
        database.getReference("accounts").child(resources.getString(R.string.owner_key)).child("petHealth").child("tips").addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(dataSnapshot: DataSnapshot) {
                val data = dataSnapshot.getValue(String::class.java)
                val formattedData = data?.let { Html.fromHtml(it, Html.FROM_HTML_MODE_LEGACY) }
                healthTipsView.text = formattedData ?: "No data available"
            }

            override fun onCancelled(databaseError: DatabaseError) {
                Utils.toastShort(this@PetBreeds, "Error loading health tips")
                Log.w("YourActivity", "loadData:onCancelled", databaseError.toException())
            }
        })
        // Must exist before onStart, since the fetch functions and the back callback call into it.
        progressManager = ProgressBarManager(binding.progressBar, binding.progressText, "Updating data...",)
        hideLoading()

        // Four interpreter threads; an IOException while mapping the model shows the message and
        // finishes the activity, leaving interpreter unset.
        try {
            val options = Interpreter.Options().apply { setNumThreads(4) }
            interpreter = Interpreter(loadModelFile(assets, modelPath), options)
        } catch (e: IOException) {
            Toast.makeText(this, "Error loading model: ${e.localizedMessage}", Toast.LENGTH_LONG).show()
            e.printStackTrace()
            finish()
        }

        title = "Common Dog Breeds"
        // classNames is read from a resource array; its order is expected to match the model's
        // class indices.
        classNames = resources.getStringArray(R.array.class_names_array)
        // Registered with this activity as lifecycle owner, so the callback is active only while
        // the activity is at least started.
        onBackPressedDispatcher.addCallback(this, backPressedCallback)

        breedsRecyclerView = binding.breedsRecyclerView
        // Three columns; the adapter is set only once breedListener receives data.
        binding.breedsRecyclerView.layoutManager = GridLayoutManager(this, 3)
        binding.btnBreedFinder.setOnClickListener(PetBreedsClickListener(this, 0))
    }

    /**
     * Listeners and the initial fetch run on every start because onStop detaches the database
     * listeners. As a result, a new tab listener is added on each start, in place of the old one.
     */
    override fun onStart() {
        super.onStart()
        // Camera buttons share one listener class, distinguished by index: 1 capture, 2 switch
        // camera, 4 torch, 5 flash.
        binding.btnCapture.setOnClickListener(PetBreedsClickListener(this, 1))
        binding.btnSwitchCamera.setOnClickListener(PetBreedsClickListener(this, 2))
        binding.torchButton.setOnClickListener(PetBreedsClickListener(this, 4))
        binding.flashButton.setOnClickListener(PetBreedsClickListener(this, 5))
        // Zoom runs 0 to 100 and starts at defaultFlag, which is 0; each change maps progress to
        // linear zoom as progress divided by max, so 50 gives 0.5, and mirrors the number in
        // zoomText.
        binding.zoomSeekBar.max = 100
        binding.zoomSeekBar.min = 0
        binding.zoomSeekBar.setProgress(defaultFlag, true)
        binding.zoomSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                camera!!.cameraControl.setLinearZoom(progress.toFloat() / seekBar.max)
                binding.zoomText.text = progress.toString()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Old tab listeners are cleared before selecting tab 0, so that select triggers no fetch;
        // the dog list is fetched directly instead.
        binding.tabLayout.clearOnTabSelectedListeners()
        binding.tabLayout.getTabAt(0)?.select()

        // If the dog node is missing or the read fails, the cat tab is selected, which runs the
        // cat fetch through the tab listener added below.
        fetchDogBreedsData { result ->
            if (result) {
                title = "Common Dog Breeds"
                clearSearchText()
                binding.btnBreedFinder.visibility = View.VISIBLE
                hideLoading()
            }else binding.tabLayout.selectTab(binding.tabLayout.getTabAt(defaultFlag + 1))
        }

        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Positions are offsets from defaultFlag: plus 0 dogs, plus 1 cats, plus 2 care tips.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                val pos = tab?.position
                if (pos == defaultFlag){
                    binding.tipsScrollView.visibility = View.GONE
                    // Fetches only when dogs are not already live, and the cat listener is
                    // detached first so the shared lists are not fed from the other species.
                    if (!dogListenerAttached) {
                        if (catListenerAttached) {
                            catBreedRef.removeEventListener(breedListener)
                            catListenerAttached = false
                        }

                        fetchDogBreedsData { result ->
                            if (result) {
                                title = "Common Dog Breeds"
                                clearSearchText()
                                binding.btnBreedFinder.visibility = View.VISIBLE
                                hideLoading()
                            } else {
                                hideLoading()
                                Utils.toastLong(this@PetBreeds, "Error loading data. Check your network connection")
                            }
                        }
                    }
                } else if (pos == defaultFlag + 1){
                    binding.tipsScrollView.visibility = View.GONE
                    if (!catListenerAttached) {
                        if (dogListenerAttached) {
                            dogBreedRef.removeEventListener(breedListener)
                            dogListenerAttached = false
                        }
                        fetchCatBreedsData { result ->
                            if (result) {
                                title = "Common Cat Breeds"
                                clearSearchText()
                                // The breed finder button is hidden on the cat and tips tabs and
                                // shown again on the dog tab.
                                binding.btnBreedFinder.visibility = View.GONE
                                hideLoading()
                            } else {
                                hideLoading()
                                Utils.toastLong(this@PetBreeds, "Error loading data. Check your network connection")
                            }
                        }
                    }
                } else if (pos == defaultFlag + 2){
                    // The tips tab shows text loaded in onCreate and leaves the breed listeners
                    // alone, so the last list stays attached.
                    title = "Caring for Your Pet"
                    binding.tipsScrollView.visibility = View.VISIBLE
                    binding.btnBreedFinder.visibility = View.GONE
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
    }

    /**
     * Detaching here and clearing the flags lets the fetch guards pass again after the next
     * onStart.
     */
    override fun onStop() {
        super.onStop()
        if (catListenerAttached) {
            catBreedRef.removeEventListener(breedListener)
            catListenerAttached = false
        }
        if (dogListenerAttached) {
            dogBreedRef.removeEventListener(breedListener)
            dogListenerAttached = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Guarded because model loading may have failed in onCreate.
        if (::interpreter.isInitialized) interpreter.close()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only request code 100 with a granted first result starts cropping; an empty result
        // array, as from a cancelled request, does nothing.
        if (requestCode == 100 && !grantResults.isEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) startCropping()
    }

    private fun clearSearchText() {
        binding.searchBreed.setText("")
        binding.searchBreed.clearFocus()
    }

    /**
     * Keeps the provider for later rebinding and closing, unbinds everything first so use cases
     * from a previous session do not clash, then builds a back-facing selector, a preview on
     * previewView and a low-latency capture using the current flashMode.
     */
    internal fun setupCamera(provider: ProcessCameraProvider) {
        cameraProviderPhoto = provider
        provider.unbindAll()
        val imageAnalysis = ImageAnalysis.Builder().setTargetResolution(Size(1280, 720)).setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build()
        preview = Preview.Builder().build().also { it.setSurfaceProvider(binding.previewView.surfaceProvider) }

        cameraSelector = CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build()

        imageCapture = ImageCapture.Builder().setFlashMode(flashMode).setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build()

        bindCameraToLifecycle()
    }

    /**
     * Shows progress, then checks once that the dog node exists; only then is breedListener
     * attached as a persistent listener and the flag set. The callback gets true on success and
     * false for a missing node or a cancelled read, and hiding the progress is left to the
     * callback.
     */
    private fun fetchDogBreedsData(function: (Boolean) -> Unit) {
        progressManager.showProgress()
        dogBreedRef = database.getReference("accounts").child(resources.getString(R.string.owner_key)).child("petBreed").child("dog")
        dogBreedRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    dogBreedRef.addValueEventListener(breedListener)
                    dogListenerAttached = true
                    function.invoke(true)
                } else function.invoke(false)
            }

            override fun onCancelled(error: DatabaseError) {
                function.invoke(false)
            }
        })
    }

    /**
     * Same sequence as fetchDogBreedsData, applied to the cat node.
     */
    private fun fetchCatBreedsData(function: (Boolean) -> Unit) {
        progressManager.showProgress()
        catBreedRef = database.getReference("accounts").child(resources.getString(R.string.owner_key)).child("petBreed").child("cat")
        catBreedRef.addListenerForSingleValueEvent(object : ValueEventListener {
            override fun onDataChange(snapshot: DataSnapshot) {
                if (snapshot.exists()) {
                    catBreedRef.addValueEventListener(breedListener)
                    catListenerAttached = true
                    function.invoke(true)
                } else function.invoke(false)
            }

            override fun onCancelled(error: DatabaseError) {
                function.invoke(false)
            }
        })
    }

    /**
     * Each delivery replaces allBreeds from the snapshot children, skipping entries that
     * deserialize to null, resets the filter to the full list and installs a new adapter over
     * filteredBreeds.
     */
    private val breedListener = object : ValueEventListener {
        override fun onDataChange(snapshot: DataSnapshot) {
            allBreeds.clear()
            for (breedSnapshot in snapshot.children) {
                val breed = breedSnapshot.getValue(Breed::class.java)
                if (breed != null) {
                    allBreeds.add(breed)
                    breedNameList.add(breed.name)
                }
            }
            filteredBreeds.clear()
            filteredBreeds.addAll(allBreeds)

            adapter = BreedAdapter(filteredBreeds)
            breedsRecyclerView.adapter = adapter

            // Search is a case-insensitive substring match in the default locale, so "lab" keeps
            // "Labrador"; an empty query restores every breed.
            binding.searchBreed.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    val query = s.toString()

                    // Filtering rebuilds the same list object the adapter holds, then refreshes
                    // the whole grid.
                    filteredBreeds.clear()
                    if (query.isEmpty()) filteredBreeds.addAll(allBreeds)
                    else for (breed in allBreeds) if (breed.name.lowercase(Locale.getDefault()).contains(query.lowercase(Locale.getDefault()))) filteredBreeds.add(breed)

                    adapter.notifyDataSetChanged()
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }

        override fun onCancelled(error: DatabaseError) {
            Toast.makeText(this@PetBreeds, "Failed to fetch data.", Toast.LENGTH_SHORT).show()
        }
    }

    private fun hideLoading() {
        progressManager.hideProgress()
    }

    /**
     * Maps only the model's slice of the package file, from startOffset for declaredLength bytes,
     * read-only. openFd needs the asset stored uncompressed, else it throws an IOException that
     * onCreate catches. The mapping stays valid after the channel and descriptor are closed.
     */
    private fun loadModelFile(assets: AssetManager, modelPath: String): MappedByteBuffer {
        val fileDescriptor = assets.openFd(modelPath)
        val fileChannel = FileInputStream(fileDescriptor.fileDescriptor).channel
        val startOffset = fileDescriptor.startOffset
        val declaredLength = fileDescriptor.declaredLength
        return fileChannel.map(FileChannel.MapMode.READ_ONLY, startOffset, declaredLength)
            .also { fileChannel.close(); fileDescriptor.close() }
    }

    /**
     * Writes the crop output to a new millisecond-named JPEG in the camera folder of the external
     * cache, shared through the FileProvider authority packageName plus ".fileprovider", which
     * must match a provider declared for the app. The existence check only logs. The UCrop intent
     * is assembled from the options bundle plus input and output URIs and launched through
     * cropLauncher, so the result reaches PetBreedsResultListener.
     */
    internal fun startCropping() {
        val cameraDir = File(getExternalCacheDir(), "camera")
        if (!cameraDir.exists()) {
            cameraDir.mkdirs()
        }

        val fileName = System.currentTimeMillis().toString() + ".jpg"
        val photoFile = File(cameraDir, fileName)
        val fileExists = photoFile.exists()
        val message = if (fileExists) "File exists: " + photoFile.absolutePath else "File does not exist: " + photoFile.absolutePath
        Log.d("File Check", message)

        val destinationUri = FileProvider.getUriForFile(this@PetBreeds, packageName + ".fileprovider", photoFile)
        val sourceUri = photoUri // Camera Image Uri
        val cropOptions = UCrop.Options()
        // Output is capped at 640 by 640 with quality 50, and free-style crop lets the user change
        // the aspect ratio.
        cropOptions.setCompressionQuality(50)
        cropOptions.setToolbarTitle(getString(R.string.crop))
        cropOptions.withMaxResultSize(640, 640)
        cropOptions.setRootViewBackgroundColor(Color.parseColor("#E6E6E6"))
        cropOptions.setLogoColor(Color.parseColor("#E6E6E6"))
        cropOptions.setFreeStyleCropEnabled(true)
        cropOptions.setToolbarColor(ContextCompat.getColor(this, R.color.purple_500))
        cropOptions.setStatusBarColor(ContextCompat.getColor(this, R.color.purple_500))
        cropOptions.setActiveControlsWidgetColor(ContextCompat.getColor(this, R.color.orange))

        // The !! throws if photoUri is still null when cropping starts.
        UCrop.of(sourceUri!!, destinationUri).withOptions(cropOptions)
        val intent = Intent()
        intent.putExtras(cropOptions.getOptionBundle().apply {
            putParcelable(UCrop.EXTRA_INPUT_URI, sourceUri)
            putParcelable(UCrop.EXTRA_OUTPUT_URI, destinationUri)
        })
        intent.setClass(this@PetBreeds, UCropActivity::class.java)
        cropLauncher.launch(intent)
    }

    /**
     * Requires setupCamera to have set the provider, selector, capture and preview; binding to
     * this activity's lifecycle lets CameraX stop the camera along with it.
     */
    internal fun bindCameraToLifecycle() {
        camera = cameraProviderPhoto.bindToLifecycle(this, cameraSelector!!, imageCapture, preview)
        binding.previewView.setOnTouchListener(CameraFocusTouchListener(this))
    }

    internal fun closeCameraPreview() {
        // The provider is unset if the camera was never opened, hence the check.
        if (::cameraProviderPhoto.isInitialized) cameraProviderPhoto.unbindAll()
        binding.cameraLayout.visibility = View.GONE
        binding.btnBreedFinder.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Base tab position and the zoom bar's starting progress.
         */
        internal const val defaultFlag = 0
    }
}
