package com.pelvazo.android.tasks.ui.fragments.create

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelvazo.android.tasks.ui.theme.TasksTheme
import com.pelvazo.android.tasks.viewmodel.CreateTaskViewModel

/**
 * The create-task screen: the title and description of a new task and, by name, the options
 * TaskCreationData offers for it. There is no submit: no create endpoint is declared.
 */
@Composable
fun CreateTaskContent(viewModel: CreateTaskViewModel) {
    val data = viewModel.creationData
    TasksTheme {
        Surface {
            Column(Modifier.padding(16.dp)) {
                Text("Create task", style = MaterialTheme.typography.titleLarge)
                OutlinedTextField(viewModel.title, { viewModel.title = it }, label = { Text("Title") })
                OutlinedTextField(viewModel.description, { viewModel.description = it }, label = { Text("Description") })
                Options("Template", data.taskTemplates.map { it.title })
                Options("Priority", data.priority.map { it.name })
                Options("Assignee", data.assignee.map { it.name })
                Options("Staff", data.staff.map { "${it.firstName} ${it.lastName}" })
                Options("Department", data.department.map { it.name })
                Options("Location", data.location.map { it.name })
                Options("Checklist", data.checklists.map { it.name })
            }
        }
    }
}

@Composable
private fun Options(label: String, names: List<String>) {
    Text("$label: ${names.joinToString().ifEmpty { "none" }}")
}

/** The content as the lambda ComposeView.setContent takes, for the Java fragment. */
fun createTaskContent(viewModel: CreateTaskViewModel): @Composable () -> Unit = { CreateTaskContent(viewModel) }
