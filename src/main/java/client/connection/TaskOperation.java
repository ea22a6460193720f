/*
 * Contract for running a TaskRequest and returning a Task that has no result value.
 */
package client.connection;

import androidx.annotation.NonNull;

import tasks.Task;

public interface TaskOperation
{
    @NonNull
    Task<Void> execute(@NonNull final TaskRequest request);
}
