/*
 * Implements ArticleRepository directly over ArticlesApi. Each call's outcome is wrapped in Res:
 * Success carries the payload and Failure carries the caught throwable. Callers branch on the
 * result instead of catching exceptions.
 */
package com.velmevik.stonestwo.data.remote.article

import com.velmevik.stonestwo.data.remote.pojo.ArticleDetails
import com.velmevik.stonestwo.data.remote.pojo.ArticleDto
import com.velmevik.stonestwo.data.result.Failure
import com.velmevik.stonestwo.data.result.Res
import com.velmevik.stonestwo.data.result.Success
import com.velmevik.stonestwo.domain.articles.ArticleRepository
import kotlinx.coroutines.CancellationException
import timber.log.Timber

class RemoteArticlesRepository(
    private val api: ArticlesApi
): ArticleRepository {

    override suspend fun getArticleDetails(id: Long): Res<ArticleDetails> {
        // Any Throwable but cancellation, including HTTP and parsing errors, is logged and
        // returned as Failure rather than thrown.
        return try {
            Success(api.getArticleDetails(id))
        } catch (throwable: Throwable) {
            // Rethrowing cancellation lets coroutine cancellation propagate. Turning it into
            // Failure would let the cancelled caller keep going.
            if (throwable is CancellationException) throw throwable
            Timber.e("Res-TAG, asResult()\nThrowable: ${throwable.stackTraceToString()}")
            Failure(throwable)
        }
    }

    override suspend fun getArticles(): Res<List<ArticleDto>> {
        return try {
            // Only the response's results list is returned, and any other fields of
            // ArticlesResponse are dropped.
            Success(api.getArticles().results)
        } catch (throwable: Throwable) {
            if (throwable is CancellationException) throw throwable
            Timber.e("Res-TAG, asResult()\nThrowable: ${throwable.stackTraceToString()}")
            Failure(throwable)
        }
    }
}
