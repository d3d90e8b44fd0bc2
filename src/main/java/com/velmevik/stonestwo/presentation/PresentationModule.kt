/*
 * Declares the Koin module that makes each screen's ViewModel injectable, with one definition per
 * class. When a screen asks Koin for one of these ViewModels, Koin calls the referenced
 * constructor. It fetches each argument from definitions in the loaded modules and keeps the
 * instance in the requesting ViewModelStoreOwner, so it survives configuration changes.
 */
package com.velmevik.stonestwo.presentation

import com.velmevik.stonestwo.presentation.access.AccessViewModel
import com.velmevik.stonestwo.presentation.article.ArticleViewModel
import com.velmevik.stonestwo.presentation.chat.ChatVM
import com.velmevik.stonestwo.presentation.history.HistoryViewModel
import com.velmevik.stonestwo.presentation.home.HomeScreenVM
import com.velmevik.stonestwo.presentation.magnetic.MagneticDetectionVM
import com.velmevik.stonestwo.presentation.onboarding.OnboardingVM
import com.velmevik.stonestwo.presentation.recognition.RecognitionScreenVM
import com.velmevik.stonestwo.presentation.recognition.crop.CropVM
import com.velmevik.stonestwo.presentation.recognition.identification.IdentificationVM
import com.velmevik.stonestwo.presentation.recognition.preCrop.PreCropVM
import com.velmevik.stonestwo.presentation.recognition.results.ResultsViewModel
import com.velmevik.stonestwo.presentation.recognition.tutorial.TutorialViewModel
import com.velmevik.stonestwo.presentation.rock.RockScreenVM
import com.velmevik.stonestwo.presentation.rock.gallery.GalleryViewModel
import com.velmevik.stonestwo.presentation.root.NavBarScreenVM
import com.velmevik.stonestwo.presentation.search.SearchViewModel
import com.velmevik.stonestwo.presentation.settings.SettingsViewModel
import com.velmevik.stonestwo.presentation.splash.SplashScreenVM
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * Presentation-layer Koin module.
 * Registers all ViewModels as factories whose constructor
 * dependencies are resolved from the Koin scope.
 */
val presentationModule = module {
    // The order of these lines does not matter, because definitions are only looked up when a
    // ViewModel is requested. A missing constructor dependency therefore surfaces at that moment,
    // not when this module is built.
    viewModelOf(::SplashScreenVM)
    viewModelOf(::NavBarScreenVM)
    viewModelOf(::HomeScreenVM)
    viewModelOf(::ArticleViewModel)
    viewModelOf(::SearchViewModel)
    viewModelOf(::SettingsViewModel)
    viewModelOf(::RockScreenVM)
    viewModelOf(::GalleryViewModel)
    viewModelOf(::MagneticDetectionVM)
    viewModelOf(::ChatVM)
    viewModelOf(::AccessViewModel)
    viewModelOf(::RecognitionScreenVM)
    viewModelOf(::TutorialViewModel)
    viewModelOf(::IdentificationVM)
    viewModelOf(::PreCropVM)
    viewModelOf(::CropVM)
    viewModelOf(::ResultsViewModel)
    viewModelOf(::HistoryViewModel)
    // A new ViewModel class must be added here, or requesting it from Koin fails at runtime with a
    // missing-definition error.
    viewModelOf(::OnboardingVM)
}
