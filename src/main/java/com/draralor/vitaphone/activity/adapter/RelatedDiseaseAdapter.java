/*
 * Lays out a fixed ten-row form of related conditions in a RecyclerView, each row a data-binding
 * layout tied to one of the models passed to the constructor. getItemViewType maps positions to
 * row kinds: 0 to 4 each get their own type, 5 to 8 share the others type backed by commonDrugs,
 * and 9 is the drug list. onCreateViewHolder inflates the layout for a type, and both bind paths
 * route to the matching holder's bind or refresh. The drug row nests a DrugListAdapter over the
 * shared drugs list and appends to it when AddDrugActivity returns a drug.
 */
package com.draralor.vitaphone.activity.adapter;

import android.app.Activity;
import android.content.Intent;
import android.databinding.ObservableField;
import android.databinding.DataBindingUtil;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draralor.vitah1.R;
import com.draralor.vitaph1.binding.AlcoholBinding;
import com.draralor.vitaph1.binding.CommonDrugBinding;
import com.draralor.vitaph1.binding.GxyBinding;
import com.draralor.vitaph1.binding.LayoutReldiseaseSmokeBinding;
import com.draralor.vitaph1.binding.LayoutReldiseaseTnbBinding;
import com.draralor.vitaph1.binding.LayoutReldiseaseXzycBinding;
import com.draralor.vitaph1.binding.ReldiseaseOthersBinding;
import com.draralor.vitaphone.activity.archives.casebook.AgeFields;
import com.draralor.vitaphone.activity.archives.casebook.DecimalInputViewModel;
import com.draralor.vitaphone.activity.archives.casebook.IntegerObservableHolder;
import com.draralor.vitaphone.activity.archives.casebook.StatusTextLink;
import com.draralor.vitaphone.activity.archives.casebook.StringPairHolder;
import com.draralor.vitaphone.activity.archives.casebook.TnbDiseaseViewModel;
import com.draralor.vitaphone.activity.archives.casebook.ValueBoundsBinding;
import com.draralor.vitaphone.activity.user.AddDrugActivity;
import com.draralor.vitaphone.bean.healthprofile.RelatedDiseaseBean;
import com.draralor.vitaphone.sync.ResultFragmentLauncher;

import java.util.Arrays;
import java.util.List;

public class RelatedDiseaseAdapter extends RecyclerView.Adapter {
    /**
     * Type codes run consecutively from 0; only the equality checks in onCreateViewHolder and
     * getItemViewType depend on them.
     */
    private static final int TYPE_SMOKE = 0;
    private static final int TYPE_ALCOHOL = TYPE_SMOKE + 1;
    private static final int TYPE_GXY = TYPE_ALCOHOL + 1;
    private static final int TYPE_XZYC = TYPE_GXY + 1;
    private static final int TYPE_TNB = TYPE_XZYC + 1;
    private static final int TYPE_OTHERS = TYPE_TNB + 1;
    private static final int TYPE_COMMON_DRUG = TYPE_OTHERS + 1;

    private IntegerObservableHolder smokeInfo;
    private StatusTextLink alcoholInfo;
    private ValueBoundsBinding gxyInfo;
    private DecimalInputViewModel xzycInfo;
    private TnbDiseaseViewModel tnbInfo;
    private List<AgeFields> commonDrugs;
    /**
     * Wrapped in an ObservableField so the same holder object is handed to every DrugListAdapter
     * created here; additions go through drugs.get(), which must return a list that supports add.
     */
    private ObservableField<List<StringPairHolder>> drugs = new ObservableField<>();
    private RelatedDiseaseBean relatedDisease;

    public RelatedDiseaseAdapter(IntegerObservableHolder smokeInfo, StatusTextLink alcoholInfo, ValueBoundsBinding gxyInfo, DecimalInputViewModel xzycInfo, TnbDiseaseViewModel tnbInfo,
                                 List<AgeFields> commonDrugs, List<StringPairHolder> drugs, RelatedDiseaseBean relatedDisease) {
        this.smokeInfo = smokeInfo;
        this.alcoholInfo = alcoholInfo;
        this.gxyInfo = gxyInfo;
        this.xzycInfo = xzycInfo;
        this.tnbInfo = tnbInfo;
        this.commonDrugs = commonDrugs;
        this.drugs.set(drugs);
        this.relatedDisease = relatedDisease;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        // Any view type not matched by these checks, including TYPE_OTHERS, falls through to the
        // last branch and gets the others layout.
        if (viewType == TYPE_SMOKE) {
            return new SmokeViewHolder(inflater.inflate(R.layout.layout_reldisease_smoke, viewGroup, false));
        } else if (viewType == TYPE_ALCOHOL) {
            return new AlcoholViewHolder(inflater.inflate(R.layout.layout_reldisease_alcohol, viewGroup, false));
        } else if (viewType == TYPE_GXY) {
            return new GxyViewHolder(inflater.inflate(R.layout.layout_reldisease_gxy, viewGroup, false));
        } else if (viewType == TYPE_XZYC) {
            return new XzycViewHolder(inflater.inflate(R.layout.layout_reldisease_xzyc, viewGroup, false));
        } else if (viewType == TYPE_TNB) {
            return new TnbViewHolder(inflater.inflate(R.layout.layout_reldisease_tnb, viewGroup, false));
        } else if (viewType == TYPE_COMMON_DRUG) {
            return new CommonDrugViewHolder(inflater.inflate(R.layout.layout_reldisease_common_drug, viewGroup, false));
        } else {
            return new OthersViewHolder(inflater.inflate(R.layout.layout_reldisease_others, viewGroup, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Delegates to the payload version with a one-element list; that method never reads the
        // payload, so full and partial binds behave the same.
        onBindViewHolder(viewHolder, position, Arrays.asList("balala"));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position, @NonNull List list) {
        // Dispatch is by holder class, not by position, so each holder is bound to the model of
        // the type it was created for.
        if (viewHolder instanceof SmokeViewHolder) {
            ((SmokeViewHolder) viewHolder).bind(smokeInfo);
        } else if (viewHolder instanceof AlcoholViewHolder) {
            ((AlcoholViewHolder) viewHolder).bind(alcoholInfo);
        } else if (viewHolder instanceof GxyViewHolder) {
            ((GxyViewHolder) viewHolder).bind(gxyInfo);
        } else if (viewHolder instanceof XzycViewHolder) {
            ((XzycViewHolder) viewHolder).bind(xzycInfo);
        } else if (viewHolder instanceof TnbViewHolder) {
            ((TnbViewHolder) viewHolder).bind(tnbInfo);
        } else if (viewHolder instanceof CommonDrugViewHolder) {
            ((CommonDrugViewHolder) viewHolder).refresh();
        } else {
            // the "others" rows start at position 5
            ((OthersViewHolder) viewHolder).bind(commonDrugs.get(viewHolder.getAdapterPosition() - 5));
        }
    }

    @Override
    public int getItemCount() {
        // The row count is fixed at ten whatever the list sizes are; commonDrugs needs at least
        // four entries for rows 5 to 8.
        return 10;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: position 7 is neither 0 to 4 nor 9, so it returns TYPE_OTHERS and is later
        // bound to commonDrugs.get(2).
        if (position == 0) {
            return TYPE_SMOKE;
        } else if (position == 1) {
            return TYPE_ALCOHOL;
        } else if (position == 2) {
            return TYPE_GXY;
        } else if (position == 3) {
            return TYPE_XZYC;
        } else if (position == 4) {
            return TYPE_TNB;
        } else if (position == 9) {
            return TYPE_COMMON_DRUG;
        } else {
            return TYPE_OTHERS;
        }
    }

    private class SmokeViewHolder extends RecyclerView.ViewHolder {
        private LayoutReldiseaseSmokeBinding binding;

        private SmokeViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull IntegerObservableHolder bean) {
            binding.setBean(bean);
        }
    }

    private class AlcoholViewHolder extends RecyclerView.ViewHolder {
        private AlcoholBinding binding;

        private AlcoholViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull StatusTextLink binding) {
            this.binding.setViewModel(binding);
        }
    }

    private class GxyViewHolder extends RecyclerView.ViewHolder {
        private GxyBinding binding;

        private GxyViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull ValueBoundsBinding binding) {
            this.binding.setArchive(binding);
            // Sets the included header's label from resources on each bind; XzycViewHolder and
            // TnbViewHolder do the same with their own strings.
            this.binding.includeLayout.tvName.setText(itemView.getContext().getString(R.string.nibp_high));
        }
    }

    private class XzycViewHolder extends RecyclerView.ViewHolder {
        private LayoutReldiseaseXzycBinding binding;

        private XzycViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull DecimalInputViewModel bean) {
            binding.setViewModel(bean);
            this.binding.includeLayout.tvName.setText(itemView.getContext().getString(R.string.xzyc));
        }
    }

    private class TnbViewHolder extends RecyclerView.ViewHolder {
        private LayoutReldiseaseTnbBinding binding;

        private TnbViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull TnbDiseaseViewModel bean) {
            binding.setViewModel(bean);
            this.binding.includeLayout.tvName.setText(itemView.getContext().getString(R.string.tnb));
        }
    }

    private class OthersViewHolder extends RecyclerView.ViewHolder {
        private ReldiseaseOthersBinding binding;

        private OthersViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
        }

        public void bind(@NonNull AgeFields data) {
            binding.setViewData(data);
            // Uses the holder's current adapter position to choose the header label: 5, 6, 7 and 8
            // each map to one string, and any other position leaves the label as it was.
            if (getAdapterPosition() == 5) {
                binding.includeBinding.tvName.setText(R.string.gxb);
            } else if (getAdapterPosition() == 6) {
                binding.includeBinding.tvName.setText(R.string.ncz);
            } else if (getAdapterPosition() == 7) {
                binding.includeBinding.tvName.setText(R.string.zwdmyh);
            } else if (getAdapterPosition() == 8) {
                binding.includeBinding.tvName.setText(R.string.other_xzb);
            }
        }
    }

    private class CommonDrugViewHolder extends RecyclerView.ViewHolder {
        private CommonDrugBinding binding;
        private DrugListAdapter drugAdapter;

        private CommonDrugViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DataBindingUtil.bind(itemView);
            // The nested list and its adapter are built once per holder; later updates go through
            // refresh rather than through a new adapter.
            binding.rcvCommonDrug.setLayoutManager(new LinearLayoutManager(itemView.getContext()));
            // DrugListAdapter receives the same ObservableField, so it works on the very list that
            // onResult appends to.
            drugAdapter = new DrugListAdapter(drugs);
            binding.rcvCommonDrug.setAdapter(drugAdapter);
            binding.viewAddDrug.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item view's context is cast to Activity, so this row must be inflated
                    // under an Activity context; a finishing Activity skips the launch.
                    Activity context = (Activity) itemView.getContext();
                    if (context == null || context.isFinishing()) return;
                    // ResultFragmentLauncher starts AddDrugActivity and reports its outcome to the
                    // callback below; the request code is not checked there.
                    new ResultFragmentLauncher(context).launchClassWithRandomCode(AddDrugActivity.class, new ResultFragmentLauncher.ResultCallback() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            // Only RESULT_OK adds an entry: the drug name comes from the DRUG
                            // extra and the second field starts empty. Any other result code
                            // changes nothing.
                            if (resultCode == Activity.RESULT_OK) {
                                drugs.get().add(new StringPairHolder(new ObservableField<>(data.getStringExtra("DRUG")), new ObservableField<>("")));
                                // Notifying with a payload rebinds this row through
                                // onBindViewHolder, whose CommonDrugViewHolder branch calls
                                // refresh instead of building a new nested adapter.
                                notifyItemChanged(getAdapterPosition(), "balala");
                            }
                        }
                    });
                }
            });
        }

        public void refresh() {
            // Marks every current entry as changed, from index 0 up to the list's present size, so
            // the nested list redraws after a drug is added.
            drugAdapter.notifyItemRangeChanged(0, drugs.get().size());
        }
    }
}
