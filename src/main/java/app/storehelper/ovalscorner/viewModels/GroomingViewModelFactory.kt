package app.storehelper.ovalscorner.viewModels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import app.storehelper.ovalscorner.repository.StaffRepository2

class GroomingViewModelFactory(private val repository: StaffRepository2) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = GroomingViewModel(repository) as T
}
