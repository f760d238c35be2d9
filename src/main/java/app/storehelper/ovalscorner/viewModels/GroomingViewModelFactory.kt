package app.storehelper.ovalscorner.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.storehelper.ovalscorner.repository.StaffRepository

class GroomingViewModelFactory(private val repository: StaffRepository) : ViewModelProvider.Factory {
    /**
     * Builds a GroomingViewModel whatever modelClass asks for, so the cast holds only for that
     * class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GroomingViewModel(repository) as T
}
